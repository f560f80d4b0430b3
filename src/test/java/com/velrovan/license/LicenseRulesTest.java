/*
 * Pins down the licence rules through small request objects handed to LicenseChecker.evaluate,
 * whose result depends on the request: a Boolean for a validation or offline check, a Date or null
 * for a renewal. It also covers reading the edition and expiry from a Base64 key payload, and the
 * LicenseChecker2 step that throws StepException for a missing or expired item. Last comes
 * HandlerChain, which passes each JSON value to its secondary handlers before the primary one.
 */
package com.velrovan.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.app.common.data.ItemNode;
import com.velrovan.license.check.Environment;
import com.velrovan.license.check.ErrorContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class LicenseRulesTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to put dates one day before or after now.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void licenceIsInForceBetweenItsDatesAndNoKeyIsGenuine() {
        Date now = new Date();
        Date before = new Date(now.getTime() - DAY), after = new Date(now.getTime() + DAY);
        LicenseChecker checker = new LicenseChecker("key");
        assertEquals(Boolean.TRUE, checker.evaluate(new ValidationRequest("l", before, after, false)));
        assertEquals(Boolean.TRUE, checker.evaluate(new ValidationRequest("l", before, null, false)));
        // A start one day ahead means the licence has not begun yet.
        assertEquals(Boolean.FALSE, checker.evaluate(new ValidationRequest("l", after, null, false)));
        // An end that has already passed, here the same as the start, puts the licence out of
        // force.
        assertEquals(Boolean.FALSE, checker.evaluate(new ValidationRequest("l", before, before, false)));
        // With the last argument true the answer is FALSE even between valid dates.
        assertEquals(Boolean.FALSE, checker.evaluate(new ValidationRequest("l", before, after, true)));
    }

    @Test
    public void keyPayloadGivesEditionAndDates() {
        // The key is the Base64 of a plain payload followed by "-sig": the edition letter E after
        // the "#", then the label, then the expiry date.
        String key = Base64.getEncoder().encodeToString("#Elabel 2030-05-01".getBytes(StandardCharsets.UTF_8)) + "-sig";
        assertEquals('E', EditionParser.parse(key));
        assertEquals(java.sql.Date.valueOf("2030-05-01"), new LicenseChecker(key).evaluate(new RenewalRequest("label")));
        // A renewal for a label other than the one in the payload gives null.
        assertNull(new LicenseChecker(key).evaluate(new RenewalRequest("other")));
        assertEquals(Boolean.FALSE, new LicenseChecker(key).evaluate(new OfflineRequest()));
        assertEquals(Boolean.TRUE, new LicenseChecker(key).evaluate(new TwoValueHolder("#E", "label")));
        // Text that is not Base64 gives an empty payload instead of an exception, and an empty
        // string has no leading char, so -1.
        assertEquals("", LicenseStrings.decodePayload("not base64!"));
        assertEquals(-1, LicenseStrings.leadingChar(""));
    }

    @Test
    public void checkerStepRefusesAMissingOrExpiredLicence() throws StepException {
        Environment environment = new Environment(new ErrorContext("S", "s"));
        LicenseChecker2 step = new LicenseChecker2(null, environment);
        step.apply(new ItemNode(new Date(System.currentTimeMillis() + DAY), false, "ok", true));
        // An item with no date whose second argument is true is accepted as lasting.
        step.apply(new ItemNode(null, true, "perpetual", true));
        // Both a null node and one whose date passed a day ago must throw; fail() is reached only
        // if apply returns normally.
        for (ItemNode node : new ItemNode[]{null, new ItemNode(new Date(System.currentTimeMillis() - DAY), false, "old", true)}) {
            try {
                step.apply(node);
                fail();
            } catch (StepException expected) {
            }
        }
    }

    @Test
    public void valuesGoToTheSecondariesThenThePrimaryWhoseAnswerEndsTheParse() {
        List<String> seen = new ArrayList<>();
        // The secondary records each name=value and returns a non-null value, yet the parse goes
        // on, so its answer is not taken as the result.
        HandlerChain chain = new HandlerChain(new JsonHandler[]{(name, text) -> seen.add(name + "=" + text) ? "ignored" : null},
                (name, text) -> "b".equals(name) ? text : null);
        assertTrue(chain.enterObject(null));
        assertTrue(chain.selectValue("a", "1"));
        // The primary answers for name b, so selectValue returns false to stop the parse and
        // result gives that answer, "2".
        assertFalse(chain.selectValue("b", "2"));
        assertEquals("2", chain.result());
        assertEquals(List.of("a=1", "b=2"), seen);
    }
}
