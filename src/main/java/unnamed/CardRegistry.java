/*
 * Fills a static list once, when the class loads, with one entry per accepted bank and card type;
 * every caller shares that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CardRegistry {

    /** The cards the quick pay takes. */
    public static final List<CardInfo> cards = new ArrayList<CardInfo>();

    static {
        // A bank that takes both kinds appears twice with the same id, once per type code, so a
        // lookup by id alone can match two entries.
        cards.add(new CardInfo("B001", "工商银行", "1"));
        cards.add(new CardInfo("B001", "工商银行", "0"));
        cards.add(new CardInfo("B002", "建设银行", "1"));
        cards.add(new CardInfo("B002", "建设银行", "0"));
        cards.add(new CardInfo("B003", "农业银行", "0"));
        cards.add(new CardInfo("B004", "中国银行", "1"));
        cards.add(new CardInfo("B005", "招商银行", "1"));
        cards.add(new CardInfo("B005", "招商银行", "0"));
        cards.add(new CardInfo("B007", "交通银行", "1"));
    }
}
