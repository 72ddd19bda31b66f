// Stand-in for the workflow engine's toolkit (filenet.vw.toolkit.utils): the command-line arguments of its tools.
package filenet.vw.toolkit.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arguments of the form /name [value] (or -name [value]): a name is followed by its value unless
 * the next argument is itself a name. A name asked for matches an argument it begins, ignoring
 * case, so /help is present as "h".
 */
public class VWCommandLineArgs {

    private final Map<String, String> arguments = new LinkedHashMap<String, String>();

    public VWCommandLineArgs(String[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            if (!isName(args[i]))
                continue;
            String name = args[i].substring(1).toLowerCase();
            arguments.put(name, i + 1 < args.length && !isName(args[i + 1]) ? args[++i] : null);
        }
    }

    private static boolean isName(String arg) {
        return arg.length() > 1 && (arg.charAt(0) == '/' || arg.charAt(0) == '-');
    }

    private String find(String name) {
        String wanted = name.toLowerCase();
        if (arguments.containsKey(wanted))
            return wanted;
        for (String key : arguments.keySet())
            if (key.startsWith(wanted))
                return key;
        return null;
    }

    public boolean isPresent(String name) {
        return find(name) != null;
    }

    public String getParameter(String name) {
        String key = find(name);
        return key == null ? null : arguments.get(key);
    }
}
