/*
 * Turns a list of server sheet records into InformSheet models in one pass. Fields are copied one
 * by one, and the text status is resolved through the supplied InformConfiguration with the given
 * Context. A null input list gives an empty list, and output order follows input order.
 */
package fr.zenberel.modules.inform.core.rest.converter;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.util.ArrayList;

public class Converter {

    public static ArrayList<InformSheet> convert(ArrayList<SheetDTO> sheetDTOs, InformConfiguration configuration, Context context) {
        ArrayList<InformSheet> sheets = new ArrayList<>();
        if (sheetDTOs != null) {
            // Each record produces exactly one sheet, so the output has as many entries as the
            // input.
            for (SheetDTO sheetDTO : sheetDTOs) {
                InformSheet sheet = new InformSheet();
                sheet.setUid(sheetDTO.getUid());
                sheet.setAddress(sheetDTO.getAddress());
                // A non-zero sub-category wins over the category: category 12 with sub-category 34
                // gives 34, and category 12 with sub-category 0 gives 12.
                if (sheetDTO.getSubCategory() != 0) {
                    sheet.setCategory(sheetDTO.getSubCategory());
                } else {
                    sheet.setCategory(sheetDTO.getCategory());
                }
                sheet.setDate(sheetDTO.getCreationDate());
                sheet.setDescription(sheetDTO.getComment());
                sheet.setInternalDescription(sheetDTO.getInternalComment());
                // Coordinates of exactly 0,0 count as absent and leave the location unset; any
                // other pair, such as 0 and 2.35, builds a LatLng.
                if (sheetDTO.getLatitude() != 0 || sheetDTO.getLongitude() != 0) {
                    sheet.setLatLng(new LatLng(sheetDTO.getLatitude(), sheetDTO.getLongitude()));
                }
                sheet.setStatus(configuration.getStatus(sheetDTO.getStatus(), context));
                // A null image list adds no photos.
                if (sheetDTO.getImages() != null) {
                    for (String url : sheetDTO.getImages()) {
                        sheet.getPhotos().add(url);
                    }
                }
                sheet.setServiceNote(sheetDTO.getServiceNote());
                sheet.setRole(sheetDTO.getRole());
                sheets.add(sheet);
            }
        }
        return sheets;
    }

}
