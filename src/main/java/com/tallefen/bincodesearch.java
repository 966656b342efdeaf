package com.tallefen;

/**
 * Finds the bank that issued a card from the card number's leading digits (its BIN).
 */
public final class bincodesearch {

	// BIN prefixes and the banks that issue cards under them.
	private static final String[][] BIN_TABLE = {
		{"622202", "中国工商银行"},
		{"622848", "中国农业银行"},
		{"621700", "中国建设银行"},
		{"601382", "中国银行"},
		{"622260", "交通银行"},
		{"622588", "招商银行"},
	};

	/**
	 * Returns the bank name for the first count characters of numbers (digits only are read), or
	 * null when no prefix in the table matches.
	 */
	public static String getBankNameByBin(char[] numbers, int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (numbers[i] >= '0' && numbers[i] <= '9')
				digits.append(numbers[i]);
		}
		for (String[] row : BIN_TABLE) {
			if (digits.toString().startsWith(row[0]))
				return row[1];
		}
		return null;
	}
}
