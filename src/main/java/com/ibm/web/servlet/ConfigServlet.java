package com.ibm.web.servlet;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfigServlet extends HttpServlet {
	
	private static CTLogger logger = LoggingManager.getLogger(ConfigServlet.class);
	
	/**
	 * Configuration path containing the configuration files.
	 */
	public static final String CONFIG_PATH_PARAMETER = "ConfigPath";

    /**
     * User extension identifying "user" specific configuration files.
     */
    public static final String USER_EXTENSION_PARAMETER = "UserExtension";

    /**
     * The URI root (after application and/or context. E.g. /data/, /configuration/, etc).
     */
    public static final String CONFIG_URI_ROOT_PARAMETER = "ConfigURI";

    /**
     * The default config URI, if not overridden by the configuration.
     */
    public static final String DEFAULT_CONFIG_URI_ROOT = "/data/";
	
	/**
	 * Default user extension identifying "user" specific configuration files.
	 */ 
    public static final String DEFAULT_USER_EXTENSION = ".user";
    
	/**
	 * Maps file extensions to the content types that may be served; any other extension is
	 * rejected with "Item invalid (6)".
	 */
	private static Map extensions = new HashMap();
	
	static {
		extensions.put(".properties", "text/plain; iso-8859-1");
	}
	
	/**
	 * Initializing Configuration Servlet.
	 * @param parameter servlet configuration
	 * @throws ServletException in case of error
	 */
	public void init(ServletConfig parameter) throws ServletException {
		super.init(parameter);
	}

	public void destroy() {
		
	}

	/**
	 * Doing head is the same as doing get but without the outputs.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException {@link #doGet(HttpServletRequest, HttpServletResponse)}
	 * @throws IOException {@link #doGet(HttpServletRequest, HttpServletResponse)}
	 */
	protected void doHead(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException 
	{
		log("ConfigServlet.Head " + request.getRequestURI());
		if (logger.isDebug1On()) {
			logger.debug1("ConfigServlet.Head " + request.getRequestURI());
		}
		
		doHeadAndGet(request, response, false);
	}
	
	/**
	 * Doing get returns the file contents or the user file contents or the list of sub-files (when the request ends with .dir!).
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException {@link #doHeadAndGet(HttpServletRequest, HttpServletResponse, boolean)}
	 * @throws IOException {@link #doHeadAndGet(HttpServletRequest, HttpServletResponse, boolean)}
	 * @see #doHeadAndGet(HttpServletRequest, HttpServletResponse, boolean)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException 
	{
		log("ConfigServlet.Get " + request.getRequestURI());
		if (logger.isDebug1On()) {
			logger.debug1("ConfigServlet.Get " + request.getRequestURI());
		}
		
		doHeadAndGet(request, response, true);
	}

	/**
	 * Doing get or head returns the file contents or the list of subfiles (when the request ends with .dir!).
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param generateContent boolean, set to true if content is to be generated
	 * @throws ServletException in case of error
	 * @throws IOException in case of error
	 * @see #generateOutput(File)
	 * @see #generateFileList(File)
	 * @see #sendOutput(HttpServletResponse, byte[])
	 */
	protected void doHeadAndGet(HttpServletRequest request, HttpServletResponse response, boolean generateContent) 
	throws ServletException, IOException 
	{
		//Getting the patch (properties name) of the required file
		String item = request.getRequestURI();
		// Backslashes are turned into slashes first so the ".." check and the prefix check see one
		// separator form.
		item = item.replace('\\', '/');
		
    	//Checking validity of path
		if (item.indexOf("..") != -1) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (1)");
			return;
		}

        String uriPrefix = request.getContextPath();
        if (uriPrefix == null) {
            uriPrefix = "";
        }
        
		if (logger.isDebug4On()) {
			logger.debug1("ConfigServlet URI prefix " + uriPrefix);
		}
		
        String configURIRoot = getInitParameter(CONFIG_URI_ROOT_PARAMETER);
        if (configURIRoot == null) {
            configURIRoot = DEFAULT_CONFIG_URI_ROOT;
        }
        
        String uriRoot = uriPrefix + configURIRoot;
        
		if (logger.isDebug4On()) {
			logger.debug1("ConfigServlet URI root " + uriRoot);
		}

        // The request URI must begin with context path plus config URI root, e.g. "/app" +
        // "/data/"; the rest is the item relative to the configured root.
        if (!item.startsWith(uriRoot)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (2)");
			return;
        }
        
        item = item.substring(uriRoot.length());
		
		String root = getInitParameter(CONFIG_PATH_PARAMETER);	
		if (logger.isDebug4On()) {
			logger.debug1("ConfigServlet read root " + root);
		}
		
		// apply substitutions to the configured root
		root = URLSubstitutionParser.applySubstitutions(root);
		
		if (logger.isDebug4On()) {
			logger.debug1("ConfigServlet using root " + root);
		}

		if (root == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (3): " + root);
			return;
		}
		
		root = root.trim();
		root = root.replace('\\', '/');
		if (root.length() == 0) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (4)");
			return;
		}
		
		if (root.charAt(root.length() - 1) != '/') {
			root += '/';
		}
		
		// A root is treated as absolute if it starts with '/' or has a drive letter such as "C:/";
		// otherwise it is resolved under catalina.home.
		if (root.charAt(0) != '/' && (root.length() <= 2 || root.charAt(1) != ':')) {
			root = System.getProperty("catalina.home") + '/' + root;
		}
		
		// The extension is taken from the last dot in the whole item, so it also decides between
		// the ".dir!" listing and a file lookup.
		int extensionStart = item.lastIndexOf('.');
		
		if (logger.isDebug4On()) {
			logger.debug1("ConfigServlet extensionStart=" + extensionStart);
		}
		
		if (extensionStart == -1) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (11)");
			return;	
		}

		String extension = item.substring(extensionStart);

        String userExtension = getInitParameter(USER_EXTENSION_PARAMETER);
        if (userExtension == null) {
            userExtension = DEFAULT_USER_EXTENSION;
        }
        
        File configFile;
        
		if (extension.compareToIgnoreCase(".dir!") == 0) {
			// strip off extra part ".dir!"
			// NOTE: only one level deep
			item = item.substring(0, item.length() - 5);
			configFile = new File(root + item);
			if (!configFile.isDirectory()) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (7)");
				return;	
			}
			
			response.setContentType("x-caldazo/configuration");
			response.setHeader("x-caldazo-server", "ServiceAssure");
			response.setDateHeader("last-modified", configFile.lastModified());
			
			if (generateContent) {
				// The listing is encoded as iso-8859-1 while file contents below are sent as
				// utf-8.
				byte[] output = generateFileList(configFile).getBytes("iso-8859-1");
				response.setContentLength(output.length);
				sendOutput(response, output);
			}
			else {
				response.setContentLength(0);
			}
			
			return;
		}

		// A user-specific copy (item plus user extension, ".user" by default) is preferred over
		// the shared file when it exists.
		configFile = new File(root + item + userExtension);
		if (!configFile.exists()) {
			configFile = new File(root + item);
			if (!configFile.exists()) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (5) ");
				return;
			}
		}

		if (!configFile.isFile()) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (7)");
			return;	
		}
		
		// The lookup uses the extension as given, so case differs from ".properties" fails here
		// even though ".dir!" is matched ignoring case.
		String mimeType = (String)extensions.get(extension);
		
		if (mimeType == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (6)");
			return;
		}
		
		response.setContentType(mimeType);
		response.setHeader("x-caldazo-server", "ServiceAssure");
		response.setDateHeader("last-modified", configFile.lastModified());
		
		if (generateContent) {
			byte[] output = generateOutput(configFile).getBytes("utf-8");
			response.setContentLength(output.length);
			sendOutput(response, output);
		}
		else {
			// HEAD sends headers only, with a zero length instead of the real body size.
			response.setContentLength(0);
		}
	}
	
	/**
	 * Gets Configuration Servlet Info.
	 * @return configuration servlet info
	 */
	public String getServletInfo() {
		return "Configuration Server";
	}
	
	/**
	 * Reads input file and returns it as a String.
	 * @param input File to read
	 * @return file contents as a String
	 * @throws IOException in case of error
	 */
	public String generateOutput(File input) throws IOException {

		BufferedReader reader = null;
		StringWriter out = null;
		try {
			out = new StringWriter();

			reader = new BufferedReader(new FileReader(input));
			try {
				String line = reader.readLine();
				while (line != null) {
					out.write(line);
					out.write("\n");
					line = reader.readLine();
				}
			} catch (EOFException e) {
				log("end of file " + input.getName());
				if (logger.isDebug1On()) {
					logger.debug1("end of file " + input.getName());
				}
			}

			out.flush();			
		}
		finally {
			if (reader != null) { reader.close(); }
			if (out != null) { out.close(); }
		}
		
		if (out != null) {
			return out.toString();
		}
		
		return "";
		
	}
	
	/**
	 * Gets configuration files in the passed directory and returns it as a String.
	 * @param input directory Fileto read
	 * @return list of files
	 * @throws IOException in case of error
	 */
	public String generateFileList(File input) throws IOException {
		StringWriter out = null;
		try {
			out = new StringWriter();
			File [] propertieFiles = input.listFiles();
			if (propertieFiles != null) {
				for (int i = 0; i < propertieFiles.length; i++) {
					File file = propertieFiles[i];
					String name = file.getName();
					if (name.endsWith(".properties") && file.isFile()) {
						name = name.substring(0, name.length() - ".properties".length());
						out.write(name);
						out.write("\n");
					}
				}
			}
			out.flush();
		}
		finally {
			if (out != null) { out.close(); }
		}
			
		if (out != null) {
			return out.toString();
		}
			
		return "";
		
	}
	

	/**
	 * Sending result from servlet to the calling party through the servlet output stream.
	 * @param response HttpServletResponse
	 * @param output array of bytes to be sent
	 * @throws IOException in case of error
	 */
	public void sendOutput(HttpServletResponse response, byte[] output) throws IOException {
		OutputStream out = null;
		try {
			out = response.getOutputStream();
			out.write(output);
			out.flush();
		}
		finally {
			if (out != null) {out.close();}
		}
	}
				
}
