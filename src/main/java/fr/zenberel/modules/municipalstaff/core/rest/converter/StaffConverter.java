/*
 * Flattens staff groups into one list of Person, with one entry per person in each group, and
 * stamps each entry with its group's name.
 */
package fr.zenberel.modules.municipalstaff.core.rest.converter;

import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.core.rest.dto.PersonDTO;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaffConverter
{
	public static List<Person> fromDTO(List<StaffDTO> data)
	{

		// Null or empty input gives an immutable empty list, so callers get an empty list rather
		// than null; non-empty input gets a fresh ArrayList.
		if (data == null || data.size() == 0)
		{
			return Collections.emptyList();
		}

		List<Person> list = new ArrayList<>();

		// Group order and the order of persons within each group are kept; for example, groups of
		// 3 and 2 persons yield 5 entries, the first 3 from the first group.
		for (StaffDTO staffDTO : data)
		{
			for (PersonDTO personDTO : staffDTO.getPersons())
			{
				list.add(fromDTO(staffDTO, personDTO));
			}
		}

		return list;
	}

	private static Person fromDTO(StaffDTO staffDTO, PersonDTO personDTO)
	{
		// The fifth argument is the group's name, not the person's.
		return new Person(personDTO.getUrlImage(), personDTO.getName(), personDTO.getRole(), personDTO.getDescription(),
				staffDTO.getName(), personDTO.getTelephone(), personDTO.getEmail());
	}


}
