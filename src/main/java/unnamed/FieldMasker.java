package unnamed;

public class FieldMasker {

    public static String maskCardHolder(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    public static String maskMobileId(String mobile) {
        return mask(mobile, 3, 4);
    }

    public static String maskIdentityCode(String code) {
        return mask(code, 4, 4);
    }

    public static String maskCardNo(String cardNo) {
        return mask(cardNo, 6, 4);
    }

    private static String mask(String value, int head, int tail) {
        if (value == null || value.length() <= head + tail) {
            return value;
        }
        return value.substring(0, head) + stars(value.length() - head - tail) + value.substring(value.length() - tail);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
