package com.nordedex.util.testng.reporter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converter class for the attachments in the XML test results.
 * 
 */

public class AttachedFileConverter implements Converter {
    
	/**
     * Checks if the given class can be converted by this object.
     * 
     * @param clazz the class to be converted.
     * 
     * @return true if the given class can be converted by this object. Otherwise false.
     */
    
    public boolean canConvert(Class clazz) {
        // Only an exact class match is accepted; subclasses of AttachedFile are not handled here.
        return clazz.equals(AttachedFile.class);
    }
    
    /**
     * Writes the XML representation of the given object to the hierarchical stream writer.
     * 
     * @param value the object to be converted to the XML representation.
     * @param writer the hierarchical stream writer for the XML document.
     * @param context the marshalling context.
     */

    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        AttachedFile afile = (AttachedFile) value;
        // This produces, e.g., <attachedfile location="/tmp/a.log">a.log</attachedfile>.
        writer.addAttribute("location", afile.getLocation());
        writer.setValue(afile.getName());
    }
    
    /**
     * Creates an object based on the input of the reader's stream data (XML).
     * 
     * @param reader the input stream reader which contains the XML representation.
     * @param context the unmarshalling context.
     * 
     * @return an object based on the input of the reader's stream data (XML).
     */

    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // The name and location sit on the attachment's own element, as marshal writes them; the
        // attribute is read first, as reading the text moves the reader past the start tag.
        String location = reader.getAttribute("location");
        AttachedFile afile = new AttachedFile(reader.getValue(), location);
        return afile;
    }
}
