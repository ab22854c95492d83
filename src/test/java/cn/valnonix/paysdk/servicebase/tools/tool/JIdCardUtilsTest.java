/*
 * Checks the eighteen-character id card rule on valid and invalid numbers. The invalid ones have a
 * wrong check character, seventeen or nineteen characters, impossible birth dates, a letter among
 * the digits, or null.
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The id card rule that real-name certification rests on.
 */
public class JIdCardUtilsTest {

    private final JIdCardUtils utils = new JIdCardUtils();

    @Test
    public void acceptsOnlyEighteenCharactersWithARealBirthDateAndTheRightCheckCharacter() {
        assertTrue(utils.validate("11010519491231002X"));
        // Differs from the line above only in the case of its last character, so a lowercase x
        // passes as well.
        assertTrue(utils.validate("11010519491231002x"));
        assertTrue(utils.validate("440304199001011233"));

        // Same as the first case except its last character, so only the check character makes it
        // fail.
        assertFalse(utils.validate("110105194912310021"));
        assertFalse(utils.validate("11010519491231002"));
        assertFalse(utils.validate("1101051949123100211"));
        assertFalse(utils.validate("110105194902300020"));
        assertFalse(utils.validate("110105299912310020"));
        assertFalse(utils.validate("110105189912310023"));
        assertFalse(utils.validate("1101051949A231002X"));
        assertFalse(utils.validate(null));
    }
}
