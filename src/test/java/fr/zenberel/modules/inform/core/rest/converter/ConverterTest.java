/*
 * Checks how Converter turns server SheetDTOs into InformSheets. The configuration is read from
 * the "data" node of the stub file for source 240, with the app's own ObjectMapper setup, and two
 * DTOs are parsed from inline JSON. The first fills every field; the second has subCategory 0, a
 * 0, 0 position, status LOST, a null role and no images, so it exercises each fallback. A null
 * list is converted last.
 */
package fr.zenberel.modules.inform.core.rest.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.app.AppTestRunner;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The sheets that the report list shows, made from the server's SheetDTOs as the app reads them.
 */
@RunWith(AppTestRunner.class)
public class ConverterTest {

    @Test
    public void sheetsTakeTheFinestCategoryTheConfiguredStatusThePositionAndTheRole() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Uses the app's mapper settings so that dates and fields parse as they do in the app.
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        InformConfiguration configuration = mapper.treeToValue(
                mapper.readTree(new File("stubs/data/moduleinform/240.json")).path("data"), InformConfiguration.class);
        // constructCollectionType is needed because a class literal cannot carry the SheetDTO
        // element type of the ArrayList.
        ArrayList<SheetDTO> dtos = mapper.readValue("["
                + "{\"uid\":\"a\",\"category\":2401,\"subCategory\":24011,\"comment\":\"Trou\",\"internalComment\":\"Voirie\","
                + "\"serviceNote\":\"Semaine prochaine\",\"address\":\"Grande Rue, 91850\",\"latitude\":48.5,\"longitude\":2.3,"
                + "\"status\":\"DONE\",\"images\":[\"https://x/1.jpg\",\"https://x/2.jpg\"],"
                + "\"creationDate\":\"2024-05-02T09:15:00.000+02:00\",\"role\":\"EDITOR\"},"
                + "{\"uid\":\"b\",\"category\":2403,\"subCategory\":0,\"latitude\":0,\"longitude\":0,\"status\":\"LOST\",\"role\":null}]",
                mapper.getTypeFactory().constructCollectionType(ArrayList.class, SheetDTO.class));

        ArrayList<InformSheet> sheets = Converter.convert(dtos, configuration, RuntimeEnvironment.getApplication());

        InformSheet full = sheets.get(0);
        assertEquals("a", full.getUid());
        // subCategory 24011 is taken over category 2401. The bare sheet's subCategory 0 leaves
        // category 2403.
        assertEquals("the sub-category when there is one", 24011, full.getCategory());
        assertEquals("Trou", full.getDescription());
        assertEquals("Voirie", full.getInternalDescription());
        assertEquals("Semaine prochaine", full.getServiceNote());
        assertEquals("Grande Rue, 91850", full.getAddress());
        assertEquals(new LatLng(48.5, 2.3), full.getLatLng());
        assertEquals("Traité", full.getStatus().getStatusTitle());
        assertEquals(2, full.getPhotos().size());
        // The year is read from a creationDate with a +02:00 offset, 2024-05-02T09:15.
        assertEquals(2024, full.getDate().getYear());
        assertEquals(InformSheet.Role.EDITOR, full.getRole());

        InformSheet bare = sheets.get(1);
        assertEquals("else the category", 2403, bare.getCategory());
        // Latitude and longitude of 0 both give a null LatLng rather than a point.
        assertNull("0, 0 is no position", bare.getLatLng());
        assertEquals("an unknown status reads as a draft", "Brouillon", bare.getStatus().getStatusTitle());
        assertTrue(bare.getPhotos().isEmpty());
        // A null role falls back to READER.
        assertEquals(InformSheet.Role.READER, bare.getRole());

        // A null list gives an empty result, not null.
        assertTrue("no list from the server: no sheets", Converter.convert(null, configuration, RuntimeEnvironment.getApplication()).isEmpty());
    }
}
