package com.caldazo.slm.sla.slam.service.validator;

import static org.junit.Assert.assertEquals;

import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationError;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLA manager's party check as SlaManager.init sets it up: PartyManager loads the parties of the session "Party", which the KQI
 * aggregation server registers from config service/dom/party (shipped: TESTING, TestParty), and
 * PartyValidator passes an SLA between two of them and refuses an unknown customer (112) or
 * supplier (113). Without -Dvalidator.relax.
 */
public class PartyValidatorTest {

    private static KQIAggregationServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before PartyManager.init, which loads the parties from the session "Party" this
        // server registers.
        server = KQIAggregationServerTest.start();
        PartyManager.getPartyManager().init();
    }

    @AfterClass
    public static void stopServer() {
        // Null when start threw in startServer.
        if (server != null) {
            server.shutdown();
        }
    }

    private static SlaValidationResult check(String customer, String supplier) {
        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("gold");
        sla.setCustomer(customer);
        sla.setSupplier(supplier);
        SlaValidationResult result = new SlaValidationResult(customer, "gold", "TRIAL");
        PartyValidator.getInstance().checkSla(result, sla, false);
        return result;
    }

    @Test
    public void knownPartiesPassUnknownRefused() {
        assertEquals(SlaValidationResult.VALID, check("TESTING", "TestParty").getValidationState());

        SlaValidationResult unknownCustomer = check("Globex", "TestParty");
        assertEquals(SlaValidationResult.INVALID, unknownCustomer.getValidationState());
        ValidationError error = unknownCustomer.getSlaValidationErrors().get(0);
        assertEquals(112, error.getErrorCode());
        // The refused name is the error's first parameter.
        assertEquals("Globex", error.getErrorParams()[0]);

        SlaValidationResult unknownSupplier = check("TESTING", "Initech");
        // Exactly one error: the known customer adds none, so the unknown supplier gives only 113.
        assertEquals(1, unknownSupplier.getSlaValidationErrors().size());
        assertEquals(113, unknownSupplier.getSlaValidationErrors().get(0).getErrorCode());
    }
}
