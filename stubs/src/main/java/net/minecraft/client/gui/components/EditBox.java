// Stand-in for Minecraft: EditBox, a one-line text field: value, cursor, filter, responder and the editing keys.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private int cursorPos;
	private boolean bordered = true;
	private boolean editable = true;
	private int textColor = 0xE0E0E0;
	private Predicate<String> filter = s -> true;
	@Nullable
	private Consumer<String> responder;
	@Nullable
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		if (filter.test(text)) {
			value = text.length() > maxLength ? text.substring(0, maxLength) : text;
			cursorPos = value.length();
			changed();
		}
	}

	private void insertText(String text) {
		String inserted = text.length() + value.length() > maxLength
				? text.substring(0, Math.max(0, maxLength - value.length())) : text;
		String next = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
		if (filter.test(next)) {
			value = next;
			cursorPos += inserted.length();
			changed();
		}
	}

	private void deleteChars(int count) {
		int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
		int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
		String next = value.substring(0, from) + value.substring(to);
		if (from != to && filter.test(next)) {
			value = next;
			cursorPos = from;
			changed();
		}
	}

	private void changed() {
		if (responder != null) {
			responder.accept(value);
		}
	}

	private void setCursorPosition(int pos) {
		cursorPos = Math.max(0, Math.min(value.length(), pos));
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) {
			value = value.substring(0, maxLength);
			cursorPos = Math.min(cursorPos, maxLength);
			changed();
		}
	}

	public void setFilter(Predicate<String> filter) {
		this.filter = filter;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	private boolean canEdit() {
		return visible && isFocused() && editable;
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		if (!canEdit() || Character.isISOControl(codePoint) || codePoint == '\u00a7') {
			return false;
		}
		insertText(String.valueOf(codePoint));
		return true;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (!canEdit()) {
			return false;
		}
		// Only these six keys act in this stub, while Minecraft's EditBox also handles select-all,
		// copy, cut, paste, Shift selection and Ctrl word moves.
		switch (keyCode) {
			case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
			case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
			case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursorPos - 1);
			case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursorPos + 1);
			case GLFW.GLFW_KEY_HOME -> setCursorPosition(0);
			case GLFW.GLFW_KEY_END -> setCursorPosition(value.length());
			default -> {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		boolean inside = isMouseOver(mouseX, mouseY);
		if (inside) {
			// The click is measured from the value's start in this stub, unlike Minecraft, which
			// measures from the first character shown after the field has scrolled.
			setCursorPosition(font.plainSubstrByWidth(value, (int) mouseX - getX() - (bordered ? 4 : 0)).length());
		}
		return inside;
	}

	// Drawing does nothing here; the text colour and hint are only held.
	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}
}
