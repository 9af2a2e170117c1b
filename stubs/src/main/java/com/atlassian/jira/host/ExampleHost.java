// The example host that stands in for Jira, which cannot run here: it serves the plugin on
// 127.0.0.1 with Jetty (port from -Djira.port, default 2990): the REST resources of the
// descriptor's rest package through Jersey under /rest/usrmgr/1.0/, the web actions at
// /secure/<Action>.jspa (execute) and /secure/<Action>!<command>.jspa (do<Command>) with their
// views, the project tab panel at /browse/<KEY>, and on each page the web items whose conditions
// allow them. The current user is the seeded user named by HTTP Basic auth (a plain stand-in for
// sign-in); no name means anonymous. It stops on SIGTERM.
package com.atlassian.jira.host;

import com.atlassian.jira.plugin.projectpanel.ProjectTabPanelModuleDescriptor;
import com.atlassian.jira.plugin.projectpanel.impl.AbstractProjectTabPanel;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.browse.BrowseContext;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.web.Condition;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;

public class ExampleHost extends HttpServlet {
    private static final Pattern ACTION = Pattern.compile("/secure/(\\w+)(?:!(\\w+))?\\.jspa");
    private final HostComponents host;

    ExampleHost(HostComponents host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("jira.port", 2990);
        start(new HostComponents("jira", "http://127.0.0.1:" + port), port).join();
    }

    /** Serves the host's plugin on 127.0.0.1 at this port. */
    public static Server start(HostComponents host, int port) throws Exception {
        DefaultResourceConfig config = new DefaultResourceConfig();
        String restPackage = HostComponents.children(host.modules("rest").get(0), "package").get(0).getTextContent().trim();
        // Jersey 1 cannot scan Java 17 classes: the package's @Path classes are found here.
        for (URL url : Collections.list(ExampleHost.class.getClassLoader().getResources(restPackage.replace('.', '/')))) {
            Path packageDirectory = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(packageDirectory)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String relative = packageDirectory.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> type = Class.forName(restPackage + "." + relative.substring(0, relative.length() - ".class".length()));
                    if (type.isAnnotationPresent(javax.ws.rs.Path.class)) {
                        config.getSingletons().add(host.create(type));
                    }
                }
            }
        }
        config.getFeatures().put(JSONConfiguration.FEATURE_POJO_MAPPING, Boolean.TRUE);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addFilter(new FilterHolder(new SignIn(host)), "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new ServletContainer(config)), "/rest/usrmgr/1.0/*");
        context.addServlet(new ServletHolder(new ExampleHost(host)), "/");
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.start();
        return server;
    }

    /**
     * Only GET is handled, so any other method, POST included, gets HttpServlet's default error
     * reply, whereas Jira runs its web actions for POST requests too.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        try {
            String path = request.getRequestURI();
            Matcher action = ACTION.matcher(path);
            if (action.matches()) {
                serveAction(action.group(1), action.group(2), response);
            } else if (path.startsWith("/browse/")) {
                serveProject(path.substring("/browse/".length()), response);
            } else if (path.equals("/login.jsp")) {
                page(response, "<p>Sign in with HTTP Basic auth as one of the seeded users.</p>");
            } else {
                response.sendError(404);
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    private void serveAction(String alias, String command, HttpServletResponse response) throws Exception {
        for (Element declared : host.modules("action")) {
            if (declared.getAttribute("alias").equals(alias)) {
                // No request parameter is set on the action before it runs, whereas Jira calls the
                // action's setters with the request's parameters; the request itself stays
                // reachable through ExecutingHttpRequest, which the SignIn filter sets.
                JiraWebActionSupport action = (JiraWebActionSupport) host.create(Class.forName(declared.getAttribute("name")));
                String result = command == null ? action.execute()
                        : (String) action.getClass().getMethod("do" + Character.toUpperCase(command.charAt(0)) + command.substring(1)).invoke(action);
                if (action.getRedirect() != null) {
                    response.sendRedirect(action.getRedirect());
                    return;
                }
                for (Element view : HostComponents.children(declared, "view")) {
                    if (view.getAttribute("name").equals(result)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("action", action);
                        params.put("webResources", host.get(PageBuilderService.class).assembler().resources().getWebResources());
                        page(response, Views.render(view.getTextContent().trim(), params));
                        return;
                    }
                }
                throw new IllegalStateException("No view for result '" + result + "' of " + alias);
            }
        }
        response.sendError(404);
    }

    private void serveProject(String projectKey, HttpServletResponse response) throws Exception {
        Project project = host.get(ProjectManager.class).getProjectObjByKey(projectKey);
        if (project == null) {
            response.sendError(404);
            return;
        }
        StringBuilder html = new StringBuilder("<h1>" + project.getName() + " (" + project.getKey() + ")</h1>\n");
        BrowseContext context = new BrowseContext(project, host.get(JiraAuthenticationContext.class).getLoggedInUser());
        for (Element declared : host.modules("project-tabpanel")) {
            Map<String, String> views = new HashMap<>();
            for (Element resource : HostComponents.children(declared, "resource")) {
                views.put(resource.getAttribute("name"), resource.getAttribute("location"));
            }
            AbstractProjectTabPanel panel = (AbstractProjectTabPanel) host.create(Class.forName(declared.getAttribute("class")));
            panel.init(new ProjectTabPanelModuleDescriptor(views));
            // Every panel whose showPanel accepts the context is rendered into the one page, one
            // after another, whereas Jira renders only the selected tab.
            if (panel.showPanel(context)) {
                html.append("<div id=\"").append(declared.getAttribute("key")).append("\">").append(panel.getHtml(context)).append("</div>\n");
            }
        }
        page(response, html.toString());
    }

    /** Writes the page with the web items that their conditions show to the current user. */
    private void page(HttpServletResponse response, String content) throws Exception {
        Map<String, Object> context = new HashMap<>();
        context.put("user", host.get(JiraAuthenticationContext.class).getLoggedInUser());
        I18nHelper i18n = host.get(JiraAuthenticationContext.class).getI18nHelper();
        StringBuilder links = new StringBuilder();
        for (Element item : host.modules("web-item")) {
            // A web item with no condition element makes get(0) throw here, while Jira shows such
            // an item to everyone; each condition also gets an empty map, not the param elements
            // that Jira passes from the descriptor.
            Condition condition = (Condition) host.create(Class.forName(HostComponents.children(item, "condition").get(0).getAttribute("class")));
            condition.init(new HashMap<String, String>());
            if (condition.shouldDisplay(context)) {
                Element link = HostComponents.children(item, "link").get(0);
                links.append("<a id=\"").append(link.getAttribute("linkId")).append("\" href=\"").append(link.getTextContent().trim()).append("\">")
                        .append(i18n.getText(HostComponents.children(item, "label").get(0).getAttribute("key"))).append("</a>\n");
            }
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write("<html><body>\n<nav id=\"web-items\">\n" + links + "</nav>\n" + content + "</body></html>\n");
    }

    /** Signs the request's Basic auth user in, and starts the request's page. */
    static class SignIn implements Filter {
        private final HostComponents host;

        SignIn(HostComponents host) {
            this.host = host;
        }

        public void init(FilterConfig filterConfig) {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            String authorization = httpRequest.getHeader("Authorization");
            String name = null;
            if (authorization != null && authorization.startsWith("Basic ")) {
                name = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
            }
            try {
                host.signIn(name);
                host.get(PageBuilderService.class).newPage();
            } catch (Exception e) {
                throw new ServletException(e);
            }
            ExecutingHttpRequest.set(httpRequest);
            chain.doFilter(request, response);
        }

        public void destroy() {
        }
    }
}
