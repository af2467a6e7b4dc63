/*
 * Callback contract: OnEvent receives each matching event during dispatch.
 */
package Gix.android.flash.event;

public interface EventFunction
{
	public void OnEvent(Event e);
}
