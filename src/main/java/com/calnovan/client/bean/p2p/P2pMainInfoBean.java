/*
 * Holds three income figures as Strings: accumulated income, this community's income ranking and
 * the highest income across communities, each with a plain getter and setter.
 */
package com.calnovan.client.bean.p2p;

public class P2pMainInfoBean {
    /**累计收益**/
    private String accumulatedIncome;
    /**本小区收益排名**/
    private String villageIncomeRanking;
    /**全小区最高收益**/
    private String highestIncome;
    public String getAccumulatedIncome() {
        return accumulatedIncome;
    }
    public void setAccumulatedIncome(String accumulatedIncome) {
        this.accumulatedIncome = accumulatedIncome;
    }
    public String getVillageIncomeRanking() {
        return villageIncomeRanking;
    }
    public void setVillageIncomeRanking(String villageIncomeRanking) {
        this.villageIncomeRanking = villageIncomeRanking;
    }
    public String getHighestIncome() {
        return highestIncome;
    }
    public void setHighestIncome(String highestIncome) {
        this.highestIncome = highestIncome;
    }
    
    /**
     * Explicit no-argument constructor; it only calls Object's constructor, so all three fields
     * start null.
     */
    public P2pMainInfoBean() {
        super();
    }
    
    /**
     * Builds a bracketed one-line summary of the three fields; a field that was never set prints
     * as null, for example accumulatedIncome=null.
     */
    @Override
    public String toString() {
        return "P2pMainInfoBean [accumulatedIncome=" + accumulatedIncome
                + ", villageIncomeRanking=" + villageIncomeRanking
                + ", highestIncome=" + highestIncome + "]";
    }
    
    
}
