/*
 * Holds one user's profile as serializable fields, nearly all public. company_id alone is private
 * and readable only through getCompany_id; this class has no setter for it.
 */
package com.calnovan.client.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String uuid;
    
    // 电话号
    public String phone_number;
    
    public String password;
    
    public String username;
    
    public String nickname;
    
    public String id_name;
    
    public String id_code;
    
    public String image;
    
    public String birthday;
    
    /**
     * Unset ints stay 0, which can't be told apart from an explicit 0; the same holds for
     * user_domain_id and status.
     */
    public int gender;
    
    public String group_id;
    
    public int user_domain_id;
    
    public String inviter_id;
    
    public String invite_code;
    
    public String family_structure_id;
    
    public String family_structure;
    
    private String company_id;
    
    public int status;
    
    public String getCompany_id() {
        return company_id;
    }
    
    /**
     * Wraps each string field in single quotes and leaves ints bare; a null string prints as
     * 'null', so null and the literal text null look alike.
     */
    @Override
    public String toString() {
        return "UserInfo{" + "uuid='" + uuid + '\'' + ", phone_number='" + phone_number + '\'' + ", password='" + password + '\'' + ", username='"
                + username + '\'' + ", nickname='" + nickname + '\'' + ", id_name='" + id_name + '\'' + ", id_code='" + id_code + '\'' + ", image='"
                + image + '\'' + ", birthday='" + birthday + '\'' + ", gender=" + gender + ", group_id='" + group_id + '\'' + ", user_domain_id="
                + user_domain_id + ", inviter_id='" + inviter_id + '\'' + ", invite_code='" + invite_code + '\'' + ", family_structure_id='"
                + family_structure_id + '\'' + ", family_structure='" + family_structure + '\'' + ", company_id='" + company_id + '\'' + ", status="
                + status + '}';
    }
}
