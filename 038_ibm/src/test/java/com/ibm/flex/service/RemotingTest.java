package com.ibm.flex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.log.LoggingLevel;
import com.ibm.flex.ui.service.application.ApplicationDescriptor;
import com.ibm.flex.ui.service.application.ApplicationItems;
import com.ibm.flex.ui.service.config.ConfigurationItems;
import com.ibm.flex.ui.service.context.Context;
import com.ibm.flex.ui.service.context.ContextInput;
import com.ibm.flex.ui.service.i18n.DomainBundle;
import com.ibm.web.WebTier;

import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
import flex.messaging.messages.CommandMessage;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The remoting destinations of WEB-INF/flex/remoting-config.xml answer AMF calls made through
 * BlazeDS's AMF client, in the session the client signed in to.
 */
public class RemotingTest {

    private static final WebTier web = new WebTier();

    @BeforeClass
    public static void start() throws Exception {
        WebTier.config("web/slaweb.properties", "ping.interval=60\n");
        WebTier.ldap();
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    /** A client of the AMF channel, signed in as Flex's ChannelSet.login does when a user is given. */
    private static AMFConnection connect(String user, String password) throws Exception {
        SerializationContext context = SerializationContext.getSerializationContext();
        ClassDeserializationValidator validator = new ClassDeserializationValidator();
        validator.addAllowClassPattern("com\\.ibm\\.flex\\..*");
        validator.addAllowClassPattern("java\\.util\\..*");
        context.setDeserializationValidator(validator);
        AMFConnection amf = new AMFConnection();
        amf.connect(web.url("/messagebroker/amf"), context);
        if (user != null) {
            CommandMessage login = new CommandMessage(CommandMessage.LOGIN_OPERATION);
            login.setDestination("GenericService");
            login.setBody(Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
            amf.call("null", login);
        }
        return amf;
    }

    @Test
    public void destinationsAnswer() throws Exception {
        AMFConnection amf = connect("alice", "secret");
        try {
            assertTrue(amf.call("GenericService.ping") instanceof Date);

            Object[] bundles = (Object[]) amf.call("I18NService.getApplicationBundles", "slaweb", "fr", "fr");
            assertEquals(1, bundles.length);
            DomainBundle bundle = (DomainBundle) bundles[0];
            assertEquals("slaweb", bundle.getName());
            assertEquals("Niveaux de service", bundle.getContent().get("application.title"));

            Object[] items = (Object[]) amf.call("ConfigurationService.getConfigurationItems", "slaweb");
            assertEquals(2, items.length);
            assertEquals("system", ((ConfigurationItems) items[0]).getIdentifier());
            assertNotNull(((ConfigurationItems) items[0]).getItems().get("timezone.offset"));
            assertEquals("slaweb", ((ConfigurationItems) items[1]).getIdentifier());
            assertEquals("60", ((ConfigurationItems) items[1]).getItems().get("ping.interval"));

            ApplicationDescriptor desc = new ApplicationDescriptor();
            desc.setApplicationName("slaweb");
            desc.setLanguage("en");
            ApplicationItems app = (ApplicationItems) amf.call("ApplicationService.getApplicationItems", desc);
            assertEquals("Service levels", ((DomainBundle) app.getDomainBundles()[0]).getContent().get("application.title"));
            assertEquals(2, app.getConfigurationItems().length);

            // the context is kept in the client's session
            ContextInput input = new ContextInput();
            input.setIdentifier("application");
            Map content = new HashMap();
            content.put("Locale_Language", "fr");
            input.setContent(content);
            amf.call("ContextService.setSessionContext", input);
            Context context = (Context) amf.call("ContextService.getSessionContext", "application");
            assertEquals("fr", context.getContent().get("Locale_Language"));
            assertEquals(null, connect(null, null).call("ContextService.getSessionContext", "application"));

            amf.call("ProfileService.setLogLevel", Integer.valueOf(LoggingLevel.WARN.toInt()));
            assertEquals(LoggingLevel.WARN.toInt(), ((Number) amf.call("ProfileService.getLogLevel")).intValue());

            // roles of the signed in user (LDAP employeeType)
            assertEquals(Boolean.TRUE, amf.call("SecurityService.isUserInRole", "admin"));
            assertEquals(Boolean.FALSE, amf.call("SecurityService.isUserInRole", "viewer"));
        } finally {
            amf.close();
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            connect("alice", "wrong");
            fail("signed in with a wrong password");
        } catch (ServerStatusException e) {
            assertTrue(e.toString(), e.toString().indexOf("Invalid login") != -1);
        }
    }
}
