package com.nordedex.util.testng.methodinterceptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.IMethodInstance;
import org.testng.IMethodInterceptor;
import org.testng.ISuite;
import org.testng.ITestContext;
import org.testng.Reporter;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * Reorders the methods TestNG is about to run. Classes named in the test's "ClassOrder" come
 * first, in that order, followed by other classes in the order first seen. Within a class, methods
 * named in "<class>:MethodOrder" run first and the rest follow in incoming order.
 */
public class MethodOrganizer implements IMethodInterceptor {

    Reporter logger = new Reporter();


    @Override
	public List<IMethodInstance> intercept(List<IMethodInstance> methods, ITestContext context) {
        /*
         * Determine which test are being run and the scope of the
         * items we need (methods).
         */

        ISuite suite = context.getSuite();

        XmlSuite xmls = suite.getXmlSuite();

        // Get the specific constituent test that we are processing
        List<XmlTest> xt = xmls.getTests();
        // Holds the last suite test whose name equals the context name. The context must match a
        // test, because thisTest is dereferenced below.
        XmlTest thisTest = null;
        for( XmlTest t : xt ) {
            if( t.getName().equals(context.getName()) ) {
                thisTest = t;
            }
        }


        /*
         * Now get the optional parameter 'ClassOrder'
         * so that you know which classes need to be in a controlled run order
         */
        List<String> requiredClassList = Collections
                .synchronizedList(new ArrayList<String>());

        String classOrder = thisTest.getParameter("ClassOrder");
        if (null != classOrder) {
            // Names are separated by ';' and must equal Class.getName(), for example "a.B;a.C".
            String[] classNames = classOrder.split(";");
            for (String name : classNames) {
                requiredClassList.add(name);
            }
        }

        /*
         * Go through the list of methods and note each class encountered
         * along with the list of methods in that class being tested.
         * Control then requested method ordering.  Make sure that
         * you reference a class in the requiredList of classes despite
         * that it is not referenced in the classOrder string vector.
         */

        // Create a map of classes and list of methods
        Map<String, List<String>> classMap = new HashMap<String, List<String>>();
        for (IMethodInstance mi : methods) {
            Method method = mi.getMethod().getMethod();
            Class cls = method.getDeclaringClass();
            String className = cls.getName();
            String methodName = method.getName();
            List<String> methodNames = Collections
                    .synchronizedList(new ArrayList<String>());

            // The method-order list is built only for the first method seen from each class. Later
            // methods of that class reuse it.
            if (!classMap.containsKey(cls.getName())) {

                String methodOrder = null;

                /*
                 * Use the XML 'test' level parameter "<class>:MethodOrder"
                 * if it exists, giving it priority over others. If not,
                 * then switch to using the same parameter at the Suite level.
                 */

                methodOrder = thisTest.getParameter(className + ":MethodOrder");
                // A test-level parameter takes priority over the suite-level one of the same name.
                if (null == methodOrder) {
                    methodOrder = xmls.getParameter(className + ":MethodOrder");
                }
                if (null != methodOrder) {
                    String[] names = methodOrder.split(";");
                    for (String name : names) {
                        methodNames.add(name);
                    }
                }
                classMap.put(className, methodNames);
            }
            // Classes not named in ClassOrder are appended, so ClassOrder entries always keep
            // their leading place.
            if (!requiredClassList.contains(className)) {
                // Must track this item because it was found to exist via a
                // method call
                requiredClassList.add(className);
            }
            // The list holds the MethodOrder names first, then methods found in this run, with no
            // duplicates.
            if (!classMap.get(className).contains(methodName)) {
                // Given that this method was found must add it to the list of
                // methods
                classMap.get(className).add(methodName);
            }
        }


        // Logs the planned order. A class with no methods in this run is reported as a warning.
        for (int i = 0; i < requiredClassList.size(); i++) {
            String cls = requiredClassList.get(i);
            if (null != cls) {
                List<String> myMethods = classMap.get(cls);
                if (null != myMethods) {
                    for (int j = 0; j < myMethods.size(); j++) {
                        log("\t"+cls+": " +
                                myMethods.get(j));
                    }
                } else {
                    String msg ="[WARNING] Cannot find entry for class: " + cls;
                    log(msg);
                }
            } else {
                String msg = "[WARNING] Cannot find entry for index: " + i;
                log(msg);
            }
        }


        /*
         * Create a new list of IMethodInstance items to run
         * in a controlled order. First go through the ClassOrder array
         * Then go through the list of remaining items within each class
         * in the order specified in the MethodOrder array, letting
         * the remainder fall into place when done.
         */
        List<IMethodInstance> outMethods =
                Collections.synchronizedList(new ArrayList<IMethodInstance>());
        for (String className : requiredClassList) {
            if (null == classMap.get(className)) {
                continue;
            }
            outMethods.addAll(findMethodInstance(
                    methods, className, classMap.get(className)));
        }


        for (IMethodInstance mi : outMethods) {
            mi.getMethod().getMethod().getDeclaringClass().getName();
            mi.getMethod().getMethodName();
        }


        // Return the ordered items to TestNG for running

        return outMethods;
    }


    private void log(String s) {
        Reporter logger = this.logger;
        Reporter.log(s);
    }

    /**
     * Returns the text after the last '.', so "a.b.C" gives "C". A name with no dot, or whose only
     * dot is first, is returned unchanged.
     */
    private String shortName(String className) {
        int index = className.lastIndexOf(".");
        if (index > 0) {
            return className.substring(className.lastIndexOf(".") + 1);
        }
        return className;
    }

    /**
     * Returns the methods of the given class, first those named in
     * methodNameOrder in that order, then the remaining ones.
     */
    private List<IMethodInstance> findMethodInstance(
            List<IMethodInstance> methods, String className,
            List<String> methodNameOrder) {


        List<IMethodInstance> outMethods =
                Collections.synchronizedList(new ArrayList<IMethodInstance>());

        // Each ordered name takes only the first matching instance. Further instances of the same
        // name are picked up by the second pass.
        for( String mName : methodNameOrder ) {
            for( IMethodInstance mi : methods ) {
                Method method = mi.getMethod().getMethod();
                Class cls = method.getDeclaringClass();
                String cName = cls.getName();
                String methodName = method.getName();
                if( cName.equals(className) & methodName.equals(mName) ) {
                    outMethods.add(mi);
                    break;
                }
            }
        }

        // Remaining methods of the class keep their incoming order. Membership relies on the
        // instances' equals.
        for( IMethodInstance mi : methods ) {
            if( !outMethods.contains(mi)) {
                if( mi.getMethod().getMethod().getDeclaringClass()
                        .getName().equals(className)) {
                    outMethods.add(mi);
                }
            }
        }


        return outMethods;
    }



}
