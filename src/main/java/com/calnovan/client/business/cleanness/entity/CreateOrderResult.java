/*
 * Holds the result of an order-creation call as a tree of plain mutable objects with no logic
 * beyond getters and setters. The top level carries a message, an integer code and a data object;
 * data wraps one cleaner order, which nests the cleaner serving it and the user who placed it.
 * Every nested class is static, so each can be created on its own without an outer instance. None
 * of them is Parcelable, so unlike Cleaner and Order they cannot go into a Bundle as they are.
 */
package com.calnovan.client.business.cleanness.entity;

public final class CreateOrderResult {

    /**
     * msg and code are stored as given; nothing in this class interprets the code value.
     */
    private String msg;
    private int code;

    /**
     * data stays null until setData is called. Callers walk data, then the cleaner order, then the
     * cleaner or the user, and any level may be null.
     */
    private DataEntity data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * A wrapper whose only content is the single cleaner order under data.
     */
    public static class DataEntity {

        private CleanerOrderEntity cleaner_order;

        public void setCleaner_order(CleanerOrderEntity cleaner_order) {
            this.cleaner_order = cleaner_order;
        }

        public CleanerOrderEntity getCleaner_order() {
            return cleaner_order;
        }

        public static class CleanerOrderEntity {
            /**
             * amount is a float and create_time a long here, while Order keeps create_time as a
             * String, so moving values between the two needs a conversion.
             */
            private float amount;
            private long create_time;
            /**
             * This is a plain String, while Order keeps its comment as a nested object with its
             * own uuid, text, rating and time.
             */
            private String cleaner_order_comment;

            private CleanerEntity cleaner;
            private String end_time;
            private String begin_time;
            private String uuid;
            private int service_duration;
            /**
             * is_cancel is an int, while pay_status and cleaner_order_status are Strings; this
             * class gives no meaning to any of their values.
             */
            private int is_cancel;
            private String pay_status;
            private String community_id;
            private String cleaner_order_status;
            private String order_num;

            private UserEntity user;
            /**
             * This field has a getter but no setter, so only code with access to the private field
             * can fill it; otherwise it stays null.
             */
            private String pay_callback_url;

            public String getPay_callback_url() {
                return pay_callback_url;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public void setCleaner_order_comment(String cleaner_order_comment) {
                this.cleaner_order_comment = cleaner_order_comment;
            }

            public void setCleaner(CleanerEntity cleaner) {
                this.cleaner = cleaner;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public void setIs_cancel(int is_cancel) {
                this.is_cancel = is_cancel;
            }

            public void setService_duration(int service_duration) {
                this.service_duration = service_duration;
            }

            public void setPay_status(String pay_status) {
                this.pay_status = pay_status;
            }

            public void setCommunity_id(String community_id) {
                this.community_id = community_id;
            }

            public void setCleaner_order_status(String cleaner_order_status) {
                this.cleaner_order_status = cleaner_order_status;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public float getAmount() {
                return amount;
            }

            public long getCreate_time() {
                return create_time;
            }

            public String getCleaner_order_comment() {
                return cleaner_order_comment;
            }

            public CleanerEntity getCleaner() {
                return cleaner;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public String getUuid() {
                return uuid;
            }

            public int getIs_cancel() {
                return is_cancel;
            }

            public int getService_duration() {
                return service_duration;
            }

            public String getPay_status() {
                return pay_status;
            }

            public String getCommunity_id() {
                return community_id;
            }

            public String getCleaner_order_status() {
                return cleaner_order_status;
            }

            public String getOrder_num() {
                return order_num;
            }

            public UserEntity getUser() {
                return user;
            }

            /**
             * Has the same field names as Cleaner but different types. Here the counts, star level
             * and age are Strings and uuid is an int, where Cleaner uses ints for those and a
             * String uuid, so copying from one to the other needs parsing or formatting.
             */
            public static class CleanerEntity {
                private String comment_count;
                private String native_place;
                private String star_level;
                private String image;
                private String comment_list;
                private String service_count;
                private String community_ids;
                private String name;
                private String my_count;
                /**
                 * Because this is an int, it cannot hold the text uuids that Cleaner, Order and
                 * UserEntity keep as Strings.
                 */
                private int uuid;
                private String age;

                public void setComment_count(String comment_count) {
                    this.comment_count = comment_count;
                }

                public void setNative_place(String native_place) {
                    this.native_place = native_place;
                }

                public void setStar_level(String star_level) {
                    this.star_level = star_level;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public void setComment_list(String comment_list) {
                    this.comment_list = comment_list;
                }

                public void setService_count(String service_count) {
                    this.service_count = service_count;
                }

                public void setCommunity_ids(String community_ids) {
                    this.community_ids = community_ids;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setMy_count(String my_count) {
                    this.my_count = my_count;
                }

                public void setUuid(int uuid) {
                    this.uuid = uuid;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getComment_count() {
                    return comment_count;
                }

                public String getNative_place() {
                    return native_place;
                }

                public String getStar_level() {
                    return star_level;
                }

                public String getImage() {
                    return image;
                }

                public String getComment_list() {
                    return comment_list;
                }

                public String getService_count() {
                    return service_count;
                }

                public String getCommunity_ids() {
                    return community_ids;
                }

                public String getName() {
                    return name;
                }

                public String getMy_count() {
                    return my_count;
                }

                public int getUuid() {
                    return uuid;
                }

                public String getAge() {
                    return age;
                }
            }

            /**
             * Holds the ordering user's profile: identity codes, address parts such as city,
             * community, build, unit and room, dates, and account fields. Every field is a String
             * except sex, which is an int.
             */
            public static class UserEntity {
                private String image;
                private String address;
                private String company_id;
                private String city;
                private int sex;
                private String privilege;
                /**
                 * The field, getter and setter all share this spelling, so renaming one means
                 * renaming all three to keep them matched.
                 */
                private String regisiter_date;
                private String last_login_date;
                private String community;
                private String uuid;
                private String id_code;
                private String room;
                private String password;
                private String unit;
                private String user_code;
                private String group_id;
                private String build;
                private String nickname;
                private String home_id;
                private String phone_number;
                private String invite_code;
                private String age;
                private String username;

                public void setImage(String image) {
                    this.image = image;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setCompany_id(String company_id) {
                    this.company_id = company_id;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public void setPrivilege(String privilege) {
                    this.privilege = privilege;
                }

                public void setRegisiter_date(String regisiter_date) {
                    this.regisiter_date = regisiter_date;
                }

                public void setLast_login_date(String last_login_date) {
                    this.last_login_date = last_login_date;
                }

                public void setCommunity(String community) {
                    this.community = community;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public void setId_code(String id_code) {
                    this.id_code = id_code;
                }

                public void setRoom(String room) {
                    this.room = room;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public void setUser_code(String user_code) {
                    this.user_code = user_code;
                }

                public void setGroup_id(String group_id) {
                    this.group_id = group_id;
                }

                public void setBuild(String build) {
                    this.build = build;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setHome_id(String home_id) {
                    this.home_id = home_id;
                }

                public void setPhone_number(String phone_number) {
                    this.phone_number = phone_number;
                }

                public void setInvite_code(String invite_code) {
                    this.invite_code = invite_code;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getImage() {
                    return image;
                }

                public String getAddress() {
                    return address;
                }

                public String getCompany_id() {
                    return company_id;
                }

                public String getCity() {
                    return city;
                }

                public int getSex() {
                    return sex;
                }

                public String getPrivilege() {
                    return privilege;
                }

                public String getRegisiter_date() {
                    return regisiter_date;
                }

                public String getLast_login_date() {
                    return last_login_date;
                }

                public String getCommunity() {
                    return community;
                }

                public String getUuid() {
                    return uuid;
                }

                public String getId_code() {
                    return id_code;
                }

                public String getRoom() {
                    return room;
                }

                public String getPassword() {
                    return password;
                }

                public String getUnit() {
                    return unit;
                }

                public String getUser_code() {
                    return user_code;
                }

                public String getGroup_id() {
                    return group_id;
                }

                public String getBuild() {
                    return build;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getHome_id() {
                    return home_id;
                }

                public String getPhone_number() {
                    return phone_number;
                }

                public String getInvite_code() {
                    return invite_code;
                }

                public String getAge() {
                    return age;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
