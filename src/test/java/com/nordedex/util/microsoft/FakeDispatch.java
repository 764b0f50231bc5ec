package com.nordedex.util.microsoft;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

/**
 * An in-memory COM object for the tests of the DCOM classes (there is no Windows host here): its
 * properties come from a map, its methods from a function, and it records what is put and called.
 * JIObjectFactory.narrowObject hands such an object back unchanged.
 */
final class FakeDispatch {
	final Map<String, JIVariant> props = new HashMap<String, JIVariant>();
	final List<String> calls = new ArrayList<String>();
	final List<Object[]> enumItems = new ArrayList<Object[]>();
	interface Methods {
		JIVariant[] apply(String name, Object[] args) throws Exception;
	}

	Methods methods = (name, args) -> new JIVariant[] { new JIVariant(0) };

	private static Object text(JIVariant v) throws Exception {
		return v.getType() == JIVariant.VT_BSTR ? v.getObjectAsString2() : v.getObject();
	}

	IJIDispatch object() {
		return (IJIDispatch) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IJIDispatch.class, IJIEnumVariant.class }, (proxy, m, a) -> {
					String n = m.getName();
					switch (n) {
					case "getInterfaceIdentifier": return "fake";
					case "isLocalReference": return false;
					case "queryInterface": return proxy;
					case "get": return props.get((String) a[0]);
					case "next": return enumItems.remove(0);
					case "put": calls.add("put " + a[0] + "=" + text((JIVariant) a[1])); return null;
					case "callMethod": case "callMethodA":
						calls.add(n + " " + a[0]);
						JIVariant[] r = methods.apply((String) a[0], a.length > 1 ? (Object[]) a[1] : new Object[0]);
						return a.length > 1 ? r : r[0];
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == a[0];
					case "toString": return "FakeDispatch" + props.keySet();
					default:
						Class<?> t = m.getReturnType();
						return t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : null;
					}
				});
	}
}
