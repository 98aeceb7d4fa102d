// Stand-in for the obfuscated JSON type; hands on to Gson.
package y5;

import com.google.gson.Gson;

public class e_2 {

    private final Gson gson = new Gson();

    public <T> T i(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String q(Object object) {
        return gson.toJson(object);
    }
}
