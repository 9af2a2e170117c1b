// Part of the example host that stands in for Jira: the host's services, filled from the seed file
// jira-seed.txt, and the plugin's components, created with their constructors as
// atlassian-plugin.xml declares them. Both are registered in the ComponentAccessor stand-in. At
// the end UPM's licence check event is fired.
package com.atlassian.jira.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.crowd.embedded.api.CrowdDirectoryService;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.upm.api.license.UnlicensedPluginLicenseManager;
import com.atlassian.upm.api.license.event.PluginLicenseCheckEvent;
import com.atlassian.webresource.api.assembler.PageBuilderService;

import fr.garbelia.jira.apm.client.directory.LicenseManagerDirectory;
import fr.garbelia.jira.permission.PluginPermissionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostComponents {
    private final List<Object> instances = new ArrayList<>();
    private final Map<Class<?>, Class<?>> declared = new LinkedHashMap<>();
    private final Document descriptor;

    /** A host on a new in-memory database of this name, whose pages are under baseUrl. */
    @SuppressWarnings("unchecked")
    public HostComponents(String databaseName, String baseUrl) throws Exception {
        ComponentAccessor.clear();
        descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(HostComponents.class.getClassLoader().getResourceAsStream("atlassian-plugin.xml"));
        CrowdService crowdService = add(new CrowdService());
        GroupManager groupManager = add(new GroupManager(crowdService));
        PermissionManager permissionManager = add(new PermissionManager(groupManager));
        ProjectManager projectManager = add(new ProjectManager());
        add(new UserManager(crowdService));
        add(new PluginPermissionManager(permissionManager, add(new GlobalPermissionManager(permissionManager)), projectManager));
        add(new ProjectRoleService());
        add(new CrowdDirectoryService());
        add(new JiraAuthenticationContext(add(new I18nHelper("jira-i18n",
                modules("resource").stream().filter(r -> r.getAttribute("type").equals("i18n")).findFirst().get().getAttribute("location")))));
        add(new PageBuilderService());
        add(new EventPublisher());
        add(new DynamicWebInterfaceManager());
        add(new JiraBaseUrls(baseUrl));
        add(new AvatarService());
        add(new PluginController() { });
        add(new LicenseManagerDirectory());
        add(new UnlicensedPluginLicenseManager(pluginKey()));
        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element entity : modules("entity")) {
            entities.add((Class<? extends RawEntity<?>>) Class.forName(entity.getTextContent().trim()));
        }
        add(new ActiveObjects(databaseName, entities.toArray(new Class[0])));
        seed();
        for (Element component : modules("component")) {
            Class<?> type = Class.forName(component.getAttribute("class"));
            declared.put(type, type);
            for (Element declaredInterface : children(component, "interface")) {
                declared.put(Class.forName(declaredInterface.getTextContent().trim()), type);
            }
        }
        for (Class<?> type : new ArrayList<>(declared.values())) {
            get(type);
        }
        UnlicensedPluginLicenseManager upm = get(UnlicensedPluginLicenseManager.class);
        // The licence check event is published only once, here, whereas UPM in Jira also publishes
        // it when the plugin's licence changes.
        upm.publish(new PluginLicenseCheckEvent(pluginKey(), upm.getLicense()));
    }

    private <T> T add(T instance) {
        instances.add(instance);
        ComponentAccessor.register(instance);
        return instance;
    }

    /** The component or host service of this type, created on first use when the plugin declares it. */
    public <T> T get(Class<T> type) throws Exception {
        for (Object instance : instances) {
            if (type.isInstance(instance)) {
                return type.cast(instance);
            }
        }
        if (!declared.containsKey(type)) {
            throw new IllegalStateException("No component of type " + type.getName());
        }
        return type.cast(add(create(declared.get(type))));
    }

    /** A new object of this class, its constructor's arguments taken from the components. */
    public Object create(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = get(constructor.getParameterTypes()[i]);
        }
        return constructor.newInstance(arguments);
    }

    public String pluginKey() {
        return descriptor.getDocumentElement().getAttribute("key");
    }

    /** The plugin descriptor's elements of this name. */
    public List<Element> modules(String tagName) {
        return children(descriptor.getDocumentElement(), tagName);
    }

    public static List<Element> children(Element parent, String tagName) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    public ApplicationUser user(String name) throws Exception {
        return get(UserManager.class).getUserByName(name);
    }

    /** Signs this user in on the current thread (null: anonymous). */
    public ApplicationUser signIn(String name) throws Exception {
        ApplicationUser user = name == null ? null : user(name);
        get(JiraAuthenticationContext.class).setLoggedInUser(user);
        return user;
    }

    private void seed() throws Exception {
        CrowdService crowd = get(CrowdService.class);
        ProjectManager projects = get(ProjectManager.class);
        ProjectRoleService roles = get(ProjectRoleService.class);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                HostComponents.class.getClassLoader().getResourceAsStream("jira-seed.txt"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                List<String> words = Arrays.asList(line.trim().split("\\s+"));
                String rest = words.size() > 3 ? String.join(" ", words.subList(3, words.size())) : "";
                switch (line.startsWith("#") ? "" : words.get(0)) {
                    case "directory":
                        Map<String, String> attributes = new HashMap<>();
                        for (String attribute : words.subList(2, words.size())) {
                            attributes.put(attribute.split("=")[0], attribute.split("=")[1]);
                        }
                        get(CrowdDirectoryService.class).addDirectory(new Directory(words.get(1), attributes));
                        break;
                    case "user":
                        crowd.addUser(new ApplicationUser(words.get(1), String.join(" ", words.subList(2, words.size()))));
                        break;
                    case "group":
                        Group group = crowd.addGroup(new Group(words.get(1)));
                        for (String member : words.subList(2, words.size())) {
                            crowd.addUserToGroup(crowd.getUser(member), group);
                        }
                        break;
                    case "nest":
                        crowd.addGroupToGroup(crowd.getGroup(words.get(2)), crowd.getGroup(words.get(1)));
                        break;
                    case "project":
                        projects.addProject(new Project(Long.valueOf(words.get(1)), words.get(2), rest));
                        break;
                    case "role":
                        roles.addProjectRole(new com.atlassian.jira.security.roles.ProjectRole(Long.valueOf(words.get(1)), words.get(2), rest));
                        break;
                    case "actor":
                        ProjectRoleActors actors = roles.getProjectRoleActors(roles.getProjectRoleByName(words.get(1), null),
                                projects.getProjectObjByKey(words.get(2)), null);
                        String name = words.get(3).substring(words.get(3).indexOf(':') + 1);
                        if (words.get(3).startsWith("user:")) {
                            actors.getUsers().add(crowd.getUser(name));
                        } else {
                            actors.getGroups().add(crowd.getGroup(name));
                        }
                        break;
                    case "permission":
                        Project project = projects.getProjectObjByKey(words.get(1));
                        get(PermissionManager.class).grant(project == null ? null : project.getId(), words.get(2), words.get(3));
                        break;
                    default:
                }
            }
        }
    }
}
