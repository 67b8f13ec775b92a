/*
 * Groups billing constants in one nested holder class: a key string, a log tag and integer
 * purchase outcome codes.
 */
package com.fenvilia.constants;

public class ConstantsBilling {
	
	static public final class BILLING {
		static public final String PUBLICKKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0+WheAPkPE6N+ZT0BGCa1g+nAuGwWubpXLYiuhl5UZ31gKuDWkq+jYQ5JPXWTMTfzxM0gaG323YDwg0W0MCArtlvqFtfEWf2NJnTsDFCmBvG1LIodsSfrHmy5grzI9iPby5ddPeMfWBGuZFfe7ToXYZlcHf1AcXIdbTeBeV166OMH+UaLeqrGtWdkjdchmvNAw6kMtKlwLKCSel7cYCMVc1te8xGdayP2wDoeM4lhXkkSM5OevBgyy1fjaywdAPLXjHwRkbSVlgsngiXZXowfnMlGr6IN+imQXarNCTcJdWICEokYrqwZKsPiESx1tAPrQ0ABgfjdqZkBJ5a93VaDQIDAQAB";
		static public final String KEY1 = "aaaaaaaaaaaaa";
		/**
		 * Outcome codes keep a sign rule: the single success value is positive, and the failure
		 * and cancel values are negative, so callers can test for a value below zero.
		 */
		static public final int PURCHACE_SUCCES = 1;
		static public final int PURCHACE_FAILD = -1;
		static public final int PURCHACE_CANCLE = -2;
		static public final String TAG = "Fenvilia Billing";
	}
}
