/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.xml.sax.Parser;

/**
 * An XML file. When a processor class is registered for the public id of its document type,
 * its InstanceCookie makes an instance of that class from this object (new Processor(this)).
 */
public class XMLDataObject extends MultiDataObject {
    public static final String PROP_DOCUMENT = "document";
    private static final Map PROCESSORS = new HashMap();

    public XMLDataObject(FileObject fo, UniFileLoader loader) throws DataObjectExistsException {
        super(fo, loader);
    }

    /** The host's loader of .xml files. */
    static final class Loader extends UniFileLoader {
        Loader() {
            super(XMLDataObject.class);
            ExtensionList ext = new ExtensionList();
            ext.addExtension("xml");
            setExtensions(ext);
        }

        protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException {
            return new XMLDataObject(primary, this);
        }
    }

    /** What a module registers for one document type: the classes that process its documents. */
    public static final class Info {
        private Class processor;

        public void addProcessorClass(Class c) {
            // Keeps only the last class added; the host's Info keeps them all.
            processor = c;
        }
    }

    public static void registerInfo(String publicId, Info info) {
        PROCESSORS.put(publicId, info);
    }

    /** A SAX 1 parser. */
    public static Parser createParser() {
        try {
            return SAXParserFactory.newInstance().newSAXParser().getParser();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public id in the file's DOCTYPE, or null. */
    private String publicId() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(getPrimaryFile().getInputStream()));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                int at = line.indexOf("PUBLIC \"");
                // Finds the id only when DOCTYPE and PUBLIC id share one line; the host parses the
                // document.
                if (line.startsWith("<!DOCTYPE") && at >= 0) {
                    return line.substring(at + 8, line.indexOf('"', at + 8));
                }
            }
            return null;
        } finally {
            in.close();
        }
    }

    public Node.Cookie getCookie(Class type) {
        if (type == InstanceCookie.class) {
            try {
                Info info = (Info) PROCESSORS.get(publicId());
                if (info != null && info.processor != null) {
                    final Class c = info.processor;
                    return new InstanceCookie() {
                        public Object instanceCreate() throws IOException, ClassNotFoundException {
                            try {
                                return c.getConstructor(new Class[] {XMLDataObject.class})
                                    .newInstance(new Object[] {XMLDataObject.this});
                            } catch (java.lang.reflect.InvocationTargetException e) {
                                throw e.getCause() instanceof IOException ? (IOException) e.getCause()
                                    : new IOException(e.getCause());
                            } catch (Exception e) {
                                throw new IOException(e);
                            }
                        }
                    };
                }
            } catch (IOException e) {
                return null;
            }
        }
        return super.getCookie(type);
    }
}
