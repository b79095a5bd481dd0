/*
 * Adapts Jackson to Hawk's Parser contract, so values Hawk stores are serialized by an
 * ObjectMapper set up the same way as the HTTP JSON converter.
 */
package fr.zenberel.modules.common.userpreference;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.orhanobut.hawk.Parser;

import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.Logger;

import java.lang.reflect.Type;

public class HawkJacksonParser implements Parser {

    ObjectMapper mapper ;
    public HawkJacksonParser () {
        this.mapper = new ObjectMapper () ;

        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);



    }
    @Override
    public <T> T fromJson(String s, Type type) throws Exception {

        // Only the raw class of the type is used, so generic arguments are dropped: a List<Foo>
        // comes back as a list of Jackson's default maps, not Foo objects.
        return
                (T) mapper.readValue(s , TypeFactory.rawClass(type)) ;
    }

    @Override
    public String toJson(Object o) {
        try {
            return mapper.writeValueAsString(o);

        } catch (Throwable  j) {
            // Serialization errors are logged and null is returned instead of being thrown to
            // Hawk.
            Logger.error("" , j);
        }
        return null ;
    }
}
