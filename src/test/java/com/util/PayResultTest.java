/*
 * Checks that PayResult reads resultStatus and result out of brace-wrapped fields in any order,
 * keeps the braces and quotes nested inside result, gives "" for empty braces and gives a null
 * status for null input.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {
	@Test
	public void readsStatusAndResultWhateverTheirOrder() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={a=1;b={x}&sign=\"s\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("a=1;b={x}&sign=\"s\"", paid.getResult());
		PayResult waiting = new PayResult("result={};memo={处理中};resultStatus={8000}");
		assertEquals("8000", waiting.getResultStatus());
		assertEquals("", waiting.getResult());
		assertNull(new PayResult(null).getResultStatus());
	}
}
