package com.ibm.casemgmt.tools.preconditionChecker;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.security.auth.Subject;

import org.apache.wink.json4j.OrderedJSONObject;

/**
 * What the repository tools (the precondition checker and the case synchronizer) share: their
 * arguments, a command then key/value pairs such as <code>uri http://localhost:9080/wsi/FNCEWS40MTOM/
 * user admin password secret objectstore TOS</code>; the login to the repository; and steps run as the
 * logged-in user. Each step returns JSON members without braces, and a failed step a single member
 * error, missing or invalid.
 */
public abstract class RepositoryTool {

	private static final String KEY_URI = "uri";
	private static final String KEY_USER = "user";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_OBJECT_STORE = "objectstore";
	private static final String JAAS_STANZA = "FileNetP8WSI";

	protected final String[] params;
	protected String command;
	protected ObjectStore objectStore;
	private final Map<String, String> values = new HashMap<String, String>();
	private Connection connection;
	private Subject subject;

	protected RepositoryTool(String[] params) {
		this.params = params;
	}

	/**
	 * @param text what went wrong
	 * @return the error message of the tool's own bundle with the text
	 */
	protected abstract String errorText(String text);

	/**
	 * Reads the command (slot 0) and the key/value pairs after it, up to the first empty key slot,
	 * and checks that the connection keys and the tool's own required keys have values.
	 * @return "arguments":"accepted", or a missing or invalid member
	 */
	protected String readArgs(String[] args, List<String> commands, String... requiredKeys) {
		this.values.clear();
		this.command = (args == null || args.length == 0) ? null : args[0];
		for (int i = 1; args != null && i + 1 < args.length && args[i] != null; i += 2) {
			this.values.put(args[i].toLowerCase(Locale.ENGLISH), args[i + 1]);
		}
		List<String> missing = new ArrayList<String>();
		if (isEmpty(this.command)) {
			missing.add("command");
		}
		List<String> keys = new ArrayList<String>(Arrays.asList(KEY_URI, KEY_USER, KEY_PASSWORD, KEY_OBJECT_STORE));
		keys.addAll(Arrays.asList(requiredKeys));
		for (String key : keys) {
			if (isEmpty(this.values.get(key))) {
				missing.add(key);
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (!missing.isEmpty()) {
			result.put("missing", "missing arguments: " + String.join(", ", missing));
		} else if (!commands.contains(this.command)) {
			result.put("invalid", "invalid command " + this.command + "; the commands are " + String.join(", ", commands));
		} else {
			result.put("arguments", "accepted");
		}
		return members(result);
	}

	/** The value given for the key, or null. */
	protected String value(String key) {
		return this.values.get(key);
	}

	/**
	 * Connects to the repository at the given URI as the given user and fetches the object store.
	 * @return "login":"success","objectstore":name, or an error
	 */
	public String login() {
		try {
			this.connection = Factory.Connection.getConnection(value(KEY_URI));
			this.subject = UserContext.createSubject(this.connection, value(KEY_USER), value(KEY_PASSWORD), JAAS_STANZA);
		} catch (RuntimeException e) {
			return error(e.toString());
		}
		return asUser(result -> {
			Domain domain = Factory.Domain.fetchInstance(this.connection, null, null);
			this.objectStore = Factory.ObjectStore.fetchInstance(domain, value(KEY_OBJECT_STORE), null);
			result.put("login", "success");
			result.put("objectstore", this.objectStore.get_SymbolicName());
		});
	}

	/** Runs a step as the logged-in user; an exception ends it with an error member alone. */
	protected String asUser(Consumer<Map<String, Object>> step) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		UserContext context = UserContext.get();
		boolean pushed = false;
		try {
			context.pushSubject(this.subject);
			pushed = true;
			step.accept(result);
		} catch (RuntimeException e) {
			return error(e.toString());
		} finally {
			if (pushed) {
				context.popSubject();
			}
		}
		return members(result);
	}

	/** The subfolder of this name (names compare as the repository does, ignoring case), or null. */
	protected static Folder subFolder(Folder parent, String name) {
		for (Iterator<?> it = parent.get_SubFolders().iterator(); it.hasNext();) {
			Folder folder = (Folder) it.next();
			if (folder.get_FolderName().equalsIgnoreCase(name)) {
				return folder;
			}
		}
		return null;
	}

	/** The error member with the tool's error message. */
	protected String error(String text) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("error", errorText(text));
		return members(result);
	}

	/**
	 * Runs the steps in order, as the REST handlers do, and prints the members of those that give
	 * some (the argument check aside) as one JSON object; after the first failed step only its member
	 * is printed and the program exits with 1.
	 */
	protected static void run(List<Supplier<String>> steps) {
		List<String> printed = new ArrayList<String>();
		boolean failed = false;
		for (Iterator<Supplier<String>> it = steps.iterator(); it.hasNext() && !failed;) {
			String result = it.next().get();
			failed = result != null && (result.startsWith("\"error\"") || result.startsWith("\"missing\"")
					|| result.startsWith("\"invalid\""));
			if (failed) {
				printed.clear();
			}
			if (result != null && !result.startsWith("\"arguments\"")) {
				printed.add(result);
			}
		}
		System.out.println("{" + String.join(",", printed) + "}");
		if (failed) {
			System.exit(1);
		}
	}

	/** The members as JSON text without the enclosing braces. */
	@SuppressWarnings("unchecked")
	protected static String members(Map<String, Object> members) {
		Map<Object, Object> json = new OrderedJSONObject();
		for (Map.Entry<String, Object> member : members.entrySet()) {
			json.put(member.getKey(), member.getValue());
		}
		String text = json.toString();
		return text.substring(1, text.length() - 1);
	}

	protected static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
