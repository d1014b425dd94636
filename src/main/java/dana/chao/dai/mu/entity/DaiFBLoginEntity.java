/*
 * Data holder whose single field cont nests the values of one answer, readable only through
 * getters since no setter exists; a whole Cont is what FileUtil.saveUserInfo stores as JSON.
 */
package dana.chao.dai.mu.entity;

/** The answer of the login route query and of the login itself. */
public class DaiFBLoginEntity {
    private Cont cont;

    public Cont getCont() {
        return cont;
    }

    public static class Cont {
        private String gateWay;
        private String countryCode;
        private String phone;
        private String token;
        private long id;
        private int isLogin;

        public String getGateWay() {
            return gateWay;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        public long getId() {
            return id;
        }

        public int getIsLogin() {
            return isLogin;
        }
    }
}
