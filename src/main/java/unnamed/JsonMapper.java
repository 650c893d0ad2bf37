package unnamed;

import com.google.gson.Gson;

/**
 * Maps the dbmodel classes to JSON and back: each field is a key of the same name.
 */
public class JsonMapper {
    private final Gson gson = new Gson();

    public String toJson(Object model) {
        return gson.toJson(model);
    }

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
