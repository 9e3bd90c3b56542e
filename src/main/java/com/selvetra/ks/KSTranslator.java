/*
 * Turns dates, numeric error codes, error message strings and certificate policy OID bytes into
 * display text, with two stateless implementations held in the constants KOREAN and ENGLISH. Every
 * method builds its result from strings returned by decodeString calls: KSTdes in the Korean
 * variant, and KSAddress alternating with KSPkcs1PublicKey in the English one. Lookups walk an if
 * or ternary chain in a fixed order and return the first match, falling back to a default when
 * nothing matches. Date formatting pads small fields through a private prefixZero helper in each
 * class. No state is shared, and calls can come in any order.
 */
package com.selvetra.ks;

/**
 * Callers pick a language by choosing one of the constants below; the four abstract methods at the
 * end of the interface are the full contract that both nested classes fulfil.
 */
public interface KSTranslator {
	/**
	 * Created once when the interface is initialised; KoreanTranslator has no fields, so this
	 * single instance can serve every caller.
	 */
	public static final KSTranslator KOREAN = new KoreanTranslator();
	/**
	 * Shared the same way as KOREAN; the English class also keeps no fields, so its results depend
	 * only on the arguments.
	 */
	public static final KSTranslator ENGLISH = new EnglishTranslator();

	/**
	 * Nested in an interface, so implicitly public and static; final keeps the date and lookup
	 * behaviour fixed for anyone holding KOREAN.
	 */
	final class KoreanTranslator implements KSTranslator {

		/**
		 * Pads by prepending the KSTdes-decoded string when n is below 10, otherwise returns the
		 * plain digits. For 7 the result is that string followed by "7"; for 10 it is just "10".
		 */
		private String prefixZero(int n) {
			// Negative values also pass this test, so -3 becomes the decoded string followed by
			// "-3"; the year is never passed here and so stays unpadded.
			if (n < 10)
				return new StringBuilder().insert(0, KSTdes.decodeString("")).append(String.valueOf(n))
						.toString();
			else
				return String.valueOf(n);
		}

		/**
		 * Joins a year-month-day part and an hour-minute-second part, with no separator between
		 * them beyond what the decoded pieces supply.
		 */
		@Override
		public String TranslateDate(int year, int month, int day, int hour, int minute, int second) {

			// Year first, then month and day, each followed by a decoded separator. Insert at
			// index 0 on an empty builder acts like append. With month 3 and day 15, the middle
			// reads a padded 3 and then a plain 15.
			String ymd = new StringBuilder().insert(0, String.valueOf(year)).append(KSTdes.decodeString(""))
					.append(prefixZero(month)).append(KSTdes.decodeString("")).append(prefixZero(day))
					.append(KSTdes.decodeString("")).toString();

			// The time part opens with its own decoded string and ends with one after the seconds;
			// hour 7, minute 30 and second 5 give a padded 7, a plain 30 and a padded 5 between
			// the separators.
			String hms = new StringBuilder().insert(0, KSTdes.decodeString("")).append(prefixZero(hour))
					.append(KSTdes.decodeString("")).append(prefixZero(minute))
					.append(KSTdes.decodeString("")).append(prefixZero(second))
					.append(KSTdes.decodeString("")).toString();

			// The date part must come before the time part; swapping the builder arguments would
			// reverse the output order.
			return new StringBuilder().insert(0, ymd).append(hms).toString();
		}

		/**
		 * Maps an error code to text with a single decodeString call, whose argument the ternary
		 * chain selects.
		 */
		@Override
		public String TranslateKSExceptionErrorMessage(int errorCode) {

			// The chain is tested top to bottom and stops at the first equal code, so a named
			// KSException constant that equals one of the raw numbers listed below it would take
			// the earlier branch. Codes matching none fall to the final literal, which becomes the
			// default message.
			return KSTdes.decodeString(

					errorCode == KSException.KS_INVALID_PASSWORD ? ""
							: (errorCode == -1002) ? ""
							: (errorCode == -1501) ? ""
							: (errorCode == -1502) ? ""
							: (errorCode == -1503) ? ""
							: (errorCode == -1504) ? ""
							: (errorCode == -1505) ? ""
							: (errorCode == KSException.KS_ERR_SIGN_FAIL) ? ""
							: (errorCode == KSException.KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID) ? ""
							: (errorCode == -1006) ? ""
							: (errorCode == -1007) ? ""
							: (errorCode == -1003) ? ""
							: (errorCode == KSException.KS_FAIL_TO_SELF_VERIFY) ? ""
							: (errorCode == -1005) ? ""
							: (errorCode == -1201) ? ""
							: (errorCode == -1000) ? ""
							: (errorCode == -2000) ? ""
							: (errorCode == KSException.FAIL_PKCS_DEC_PRIKEY) ? ""
							: (errorCode == KSException.FAIL_PKCS_VERIFY) ? ""
							: (errorCode == KSException.FAIL_PKCS_IO) ? ""
							: (errorCode == KSException.FAIL_PKCS_BUFFER_OVERFLOW) ? ""
							: (errorCode == KSException.FAIL_PKCS_ETC) ? ""
							: (errorCode == KSException.FAIL_CERT_INVALID_INPUT) ? ""
							: (errorCode == KSException.FAIL_CERT_DELETE) ? ""
							: (errorCode == KSException.FAIL_KEY_DELETE) ? ""
							: ""

			);
		}

		/**
		 * Compares the incoming message against a series of literals and returns a decoded
		 * replacement for the first equal one.
		 */
		@Override
		public String TranslateICRPErrorMessage(String errorMessage) {

			// Calling equals on the literal rather than on errorMessage means a null message never
			// throws here. It fails every comparison and reaches the else branch, where
			// StringBuilder.append turns it into the text "null" after the decoded prefix.
			if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else if ("".equals(errorMessage))
				return KSTdes.decodeString("");
			else
				return new StringBuilder().insert(0, KSTdes.decodeString("")).append(errorMessage)
						.toString();
		}

		/**
		 * Maps policy OID bytes to a label by comparing them against KSOid constants in order.
		 */
		@Override
		public String TranslatePolicy(byte[] oidData) {

			// Null is handled before any byteCompare call, so the comparison helper never receives
			// a null first argument from this method.
			if (oidData == null)
				return KSTdes.decodeString("");

			// A byteCompare result of 0 is treated as equality, and the first constant that
			// matches decides the label. PolicyYessignBankBiz is checked only after all the
			// others, just before the unmatched default.
			if (KSDer.byteCompare(oidData, KSOid.PolicyYessignPersonal) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignBankInsur) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignLimitedUsage) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignCreditCard) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaSpecialPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaPubPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaPubBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaBankInsur) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaCreditCard) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaSilverPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngatePubBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngatePubPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateBankPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateBankLow) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateCreditCard) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubServer) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedBank) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedStock) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedClaim) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubServer) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedBank) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedStock) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedCreditCard) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradePerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradeBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradeServer) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialPerson) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialServer) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyGpki) == 0)
				return new String(KSTdes.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignBankBiz) == 0)
				return new String(KSTdes.decodeString(""));
			else
				return new String(KSTdes.decodeString(""));

		}
	}

	/**
	 * Offers the same four operations as the Korean class, but with day-month-year ordering and a
	 * month name table, and with decoded text drawn alternately from KSAddress and
	 * KSPkcs1PublicKey.
	 */
	final class EnglishTranslator implements KSTranslator {

		/**
		 * Same padding rule as the Korean helper, except that the prefix comes from KSAddress:
		 * values below 10, negatives included, get it prepended, and 10 and above are returned as
		 * plain digits.
		 */
		private String prefixZero(int n) {
			if (n < 10)
				return new StringBuilder().insert(0, KSAddress.decodeString("")).append(String.valueOf(n))
						.toString();
			else
				return String.valueOf(n);
		}

		/**
		 * Builds a day, month name and year string, followed by an hour-minute-second string.
		 */
		@Override
		public String TranslateDate(int year, int month, int day, int hour, int minute, int second) {

			// lookup table indexed by month
			String[] monthNames = { "", KSAddress.decodeString(""), KSPkcs1PublicKey.decodeString(""),
					KSAddress.decodeString(""), KSPkcs1PublicKey.decodeString(""), KSAddress.decodeString(""),
					KSPkcs1PublicKey.decodeString(""), KSAddress.decodeString(""),
					KSPkcs1PublicKey.decodeString(""), KSAddress.decodeString(""),
					KSPkcs1PublicKey.decodeString(""), KSAddress.decodeString(""),
					KSPkcs1PublicKey.decodeString("") };

			// The month is reduced with month % 13 before indexing, so 1 to 12 pick their own
			// entries, 13 wraps to index 0, which holds an undecoded literal, and 14 wraps to 1. A
			// negative month yields a negative remainder, such as -1 for -1, and the array access
			// throws ArrayIndexOutOfBoundsException. The year is appended unpadded.
			String ymd = new StringBuilder().insert(0, prefixZero(day)).append(KSAddress.decodeString(""))
					.append(monthNames[month % 13])
					.append(KSPkcs1PublicKey.decodeString("")).append(String.valueOf(year)).toString();

			// Unlike the Korean variant, nothing is appended after the seconds; hour 9, minute 5
			// and second 45 become a padded 9, a padded 5 and a plain 45.
			String hms = new StringBuilder().insert(0, KSAddress.decodeString("")).append(prefixZero(hour))
					.append(KSPkcs1PublicKey.decodeString("")).append(prefixZero(minute))
					.append(KSAddress.decodeString("")).append(prefixZero(second)).toString();

			// Date part first, then time part, with no separator added here.
			return new StringBuilder().insert(0, ymd).append(hms).toString();
		}

		/**
		 * Uses the same code set and check order as the Korean ternary chain, but each branch
		 * returns its own decodeString result directly.
		 */
		@Override
		public String TranslateKSExceptionErrorMessage(int errorCode) {

			// The first equal code wins; any code matching no branch reaches the final else and
			// gets the default text.
			if (errorCode == KSException.KS_INVALID_PASSWORD)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1002)
				return KSAddress.decodeString("");
			else if (errorCode == -1501)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1502)
				return KSAddress.decodeString("");
			else if (errorCode == -1503)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1504)
				return KSAddress.decodeString("");
			else if (errorCode == -1505)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == KSException.KS_ERR_SIGN_FAIL)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1006)
				return KSAddress.decodeString("");
			else if (errorCode == -1007)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1003)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.KS_FAIL_TO_SELF_VERIFY)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1005)
				return KSAddress.decodeString("");
			else if (errorCode == -1201)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == -1000)
				return KSAddress.decodeString("");
			else if (errorCode == -2000)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == KSException.FAIL_PKCS_DEC_PRIKEY)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.FAIL_PKCS_VERIFY)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == KSException.FAIL_PKCS_IO)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.FAIL_PKCS_BUFFER_OVERFLOW)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == KSException.FAIL_PKCS_ETC)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.FAIL_CERT_INVALID_INPUT)
				return KSPkcs1PublicKey.decodeString("");
			else if (errorCode == KSException.FAIL_CERT_DELETE)
				return KSAddress.decodeString("");
			else if (errorCode == KSException.FAIL_KEY_DELETE)
				return KSPkcs1PublicKey.decodeString("");
			else
				return KSAddress.decodeString("");
		}

		/**
		 * Mirrors the Korean message lookup, returning text from the alternating decoders.
		 */
		@Override
		public String TranslateICRPErrorMessage(String errorMessage) {

			// The literal-first equals keeps null from throwing; an unmatched message, null
			// included, is returned with a decoded prefix in front of it.
			if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else if ("".equals(errorMessage))
				return KSPkcs1PublicKey.decodeString("");
			else if ("".equals(errorMessage))
				return KSAddress.decodeString("");
			else
				return new StringBuilder().insert(0, KSPkcs1PublicKey.decodeString("")).append(errorMessage)
						.toString();
		}

		/**
		 * Policy lookup in the same style as the Korean one, but PolicyYessignBankBiz is tested
		 * third instead of last.
		 */
		@Override
		public String TranslatePolicy(byte[] oidData) {

			// A null OID returns a fixed decoded string without calling byteCompare.
			if (oidData == null)
				return KSPkcs1PublicKey.decodeString("");

			// The chain stops at the first constant for which byteCompare returns 0; if two KSOid
			// constants held equal bytes, only the one listed earlier could ever be reported.
			if (KSDer.byteCompare(oidData, KSOid.PolicyYessignPersonal) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignBankInsur) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignBankBiz) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignLimitedUsage) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyYessignCreditCard) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaSpecialPerson) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaPubPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaPubBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaBankInsur) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaCreditCard) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySignkoreaSilverPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngatePubBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngatePubPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateBankPerson) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateBankLow) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicySigngateCreditCard) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertPubServer) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedBank) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedStock) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedClaim) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyCrossCertLimitedBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubPerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignPubServer) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedBank) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedStock) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedCreditCard) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradePerson) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradeBiz) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignLimitedTradeServer) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialPerson) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialBiz) == 0)
				return new String(KSAddress.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyTradeSignSpecialServer) == 0)
				return new String(KSPkcs1PublicKey.decodeString(""));
			else if (KSDer.byteCompare(oidData, KSOid.PolicyGpki) == 0)
				return new String(KSAddress.decodeString(""));
			else
				return new String(KSPkcs1PublicKey.decodeString(""));
		}
	}

	/**
	 * Implementations return a replacement for known messages and otherwise a prefixed copy of the
	 * input.
	 */
	public String TranslateICRPErrorMessage(String errorMessage);

	/**
	 * Fields are passed as plain ints; implementations pad values below 10 but do not check
	 * ranges, so out-of-range hours or minutes pass through as written.
	 */
	public String TranslateDate(int year, int month, int day, int hour, int minute, int second);

	/**
	 * A null argument is allowed and gets a fixed text in both implementations.
	 */
	public String TranslatePolicy(byte[] oidData);

	/**
	 * Unknown codes are not an error; both implementations return a default message.
	 */
	public String TranslateKSExceptionErrorMessage(int errorCode);

}
