package io.branch.referral.util;

/**
 * Stand-in for Branch's currency codes: getValue answers the code's constant, or null for one it
 * does not know.
 */
public enum CurrencyType {
    USD, EUR, GBP, JPY, CNY, INR, BRL, CAD, AUD, KRW, RUB, MXN;

    public static CurrencyType getValue(String code) {
        for (CurrencyType type : values()) {
            if (type.name().equals(code)) {
                return type;
            }
        }
        return null;
    }
}
