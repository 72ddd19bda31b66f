// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Export manifests: the objects to export and, for each, which related objects go with it.
 */
public class ExportManifestParser
{
    /** Whether one kind of related object is exported with an instance. */
    public static class IncludeOption
    {
        private boolean setting = true;

        public void setSetting(boolean setting)
        {
            this.setting = setting;
        }
    }

    /** One object of a manifest; its include options are made on first use, set. */
    public static class Instance
    {
        private final String[] identity;
        private final HashMap<String, IncludeOption> options = new HashMap<String, IncludeOption>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public IncludeOption get(Object name)
            {
                if (!containsKey(name))
                {
                    put((String) name, new IncludeOption());
                }
                return super.get(name);
            }
        };

        Instance(String... identity)
        {
            this.identity = identity;
        }

        public HashMap<String, IncludeOption> getIncludeOptionsAsHashMap()
        {
            return this.options;
        }
    }

    /** A manifest of the objects to export from one object store. */
    public static class ExportManifest
    {
        private final String objectStore;
        private final List<Instance> instances = new ArrayList<Instance>();

        public ExportManifest(String objectStore)
        {
            this.objectStore = objectStore;
        }

        public Instance addInstance(String type, String objectStore, String name, String id, String oiid)
        {
            Instance instance = new Instance(type, objectStore, name, id, oiid);
            this.instances.add(instance);
            return instance;
        }

        /** Writes the manifest as XML. */
        public void save(String path) throws IOException
        {
            try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))
            {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ExportManifest objectStore=\"" + xml(this.objectStore) + "\">\n");
                for (Instance instance : this.instances)
                {
                    String[] id = instance.identity;
                    out.write("  <Instance type=\"" + xml(id[0]) + "\" objectStore=\"" + xml(id[1]) + "\" name=\"" + xml(id[2])
                            + "\" id=\"" + xml(id[3]) + "\" oiid=\"" + xml(id[4]) + "\">\n");
                    for (Map.Entry<String, IncludeOption> option : new TreeMap<String, IncludeOption>(instance.options).entrySet())
                    {
                        out.write("    <IncludeOption name=\"" + xml(option.getKey()) + "\" setting=\"" + option.getValue().setting + "\"/>\n");
                    }
                    out.write("  </Instance>\n");
                }
                out.write("</ExportManifest>\n");
            }
        }

        private static String xml(String text)
        {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        }
    }
}
