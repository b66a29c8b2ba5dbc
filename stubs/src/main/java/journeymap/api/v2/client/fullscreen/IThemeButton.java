// Stand-in for JourneyMap: IThemeButton, a toggle button on the fullscreen map's toolbar.
package journeymap.api.v2.client.fullscreen;

public interface IThemeButton {
	void setToggled(boolean toggled);
}
