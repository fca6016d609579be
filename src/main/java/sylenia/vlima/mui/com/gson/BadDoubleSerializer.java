/*
 * Gson deserializer for Double that reads each value as text and falls back to 0.0 when it doesn't
 * parse, so "12.5" gives 12.5 and "n/a" gives 0.0.
 */
package sylenia.vlima.mui.com.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BadDoubleSerializer implements JsonDeserializer<Double>{
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Double value = 0.0;
        try{
            // A JSON number such as 3 and a string such as "3" both arrive here as text.
            value = Double.parseDouble(json.getAsString());
        }catch (NumberFormatException ex){
            value = 0.0;
        }
        return value;
    }
}
