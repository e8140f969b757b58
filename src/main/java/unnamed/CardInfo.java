/*
 * Holds a fixed bank id, bank name and type code, and builds a display name that joins the bank
 * name with the card kind.
 */
package unnamed;

public class CardInfo {

    private final String bankId;
    private final String bankName;
    private final String cardType;

    public CardInfo(String bankId, String bankName, String cardType) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.cardType = cardType;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    /** "1" credit card, "0" debit card. */
    public String getCardType() {
        return cardType;
    }

    public String getName() {
        // "1" gives the bank name plus the credit suffix; any other value, null included, gives
        // the debit suffix.
        return bankName + ("1".equals(cardType) ? "信用卡" : "借记卡");
    }
}
