package c.a.a.a;

/**
 * Stand-in for Play Billing's BillingResult under its obfuscated name: a response code (a) and its
 * debug message (b), made through the builder a_2.
 */
public class g {
    public int a;
    public String b;

    public g(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        public int a;
        public String b = "";

        public g a() {
            return new g(a, b);
        }
    }
}
