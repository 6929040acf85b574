/*
 * Parses the SDK's semicolon-separated answer into three fields. Each field stays empty unless its
 * part has the key={value} shape.
 */
package com.dz.tt.utils.alipay;

/**
 * 支付宝支付结果: the SDK's answer "resultStatus={9000};memo={...};result={...}" split into its parts.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		// A null answer leaves all three fields empty.
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because "resultStatus=..." also starts
			// with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "memo={ok}" the prefix "memo={" and the closing brace are cut off, leaving "ok"; any
		// other shape gives empty.
		return content.startsWith(prefix) && content.endsWith("}")
				? content.substring(prefix.length(), content.length() - 1) : "";
	}

	/** 9000 paid, 8000 being confirmed, anything else failed */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
