/*
 * Holds a bank id, a card type and a bank name, all fixed at construction. Its constructor takes
 * the card type second, while CardInfo takes the bank name second.
 */
package unnamed;

public class CardBinInfo {

    private final String bankId;
    private final String cardType;
    private final String bankName;

    public CardBinInfo(String bankId, String cardType, String bankName) {
        this.bankId = bankId;
        this.cardType = cardType;
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankName() {
        return bankName;
    }
}
