/*
 * Holds one listing row's identifiers, state codes and menu labels as plain get/set pairs with no
 * validation. Three extra setters are aliases that write the same fields: setBusinessType fills
 * ownerType, setOperationText fills the first action text and setDeleteText fills the second.
 * Values set through either name therefore read back through the single matching getter.
 */
package unnamed;

/**
 * One row of a swipe-menu list of listings: its ids and states, and the texts of its two menu actions.
 */
public class HouseSourceBean {
    private String propertyId;
    private String status;
    private String auditStatus;
    private String ownerType;
    private String sourceType;
    private String firstActionText;
    private String secondActionText;

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * Has no getter of its own; read the value back through getOwnerType.
     */
    public void setBusinessType(String businessType) {
        setOwnerType(businessType);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getFirstActionText() {
        return firstActionText;
    }

    public void setFirstActionText(String firstActionText) {
        this.firstActionText = firstActionText;
    }

    public void setOperationText(String text) {
        setFirstActionText(text);
    }

    public String getSecondActionText() {
        return secondActionText;
    }

    public void setSecondActionText(String secondActionText) {
        this.secondActionText = secondActionText;
    }

    public void setDeleteText(String text) {
        setSecondActionText(text);
    }
}
