/*
 * Orders screens so that those whose position equals Screen.POSITION_START come first and screens
 * that are null or lack a position come last; all other pairs compare as equal.
 */
package fr.zenberel.modules.survey.core.model;

import java.util.Comparator;

public class ScreenComparator implements Comparator<Screen>
{

	@Override
	public int compare( Screen screen, Screen screen2 )
	{
		// A null screen is handled exactly like a screen without a position.
		if(screen == null)
		{
			return (screen2 == null || screen2.getPosition() == null) ? 0 : 1;
		}
		else if(screen.getPosition() == null)
		{
			return (screen2 == null || screen2.getPosition() == null) ? 0 : 1;
		}
		else if(screen2 == null)
		{
			return -1;
		}
		else if(screen2.getPosition() == null)
		{
			return -1;
		}
		else if(screen.getPosition().equals(Screen.POSITION_START))
		{
			return screen2.getPosition().equals(Screen.POSITION_START) ? 0 : -1;
		}
		else if(screen2.getPosition().equals(Screen.POSITION_START))
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

}
