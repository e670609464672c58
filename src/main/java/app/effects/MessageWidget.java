/*
 * Shows a stack of short-lived text notes centred in the widget. addMessage appends each note with
 * the current time. drawBackground drops expired notes from the front, then draws the rest with
 * the newest at the centre and older ones above it, each fading out over its last half second. The
 * preferred size is zero; measuring only discards the cached per-note layouts.
 */
package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.utils.Array;

import ui.Widget;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Component that displays informational messages.
 */
public class MessageWidget extends Widget {
	/**
	 * One colour shared by every entry and every instance. Its RGB and alpha are overwritten
	 * before each setText call.
	 */
	private static final Color tempColor = new Color();

	public static enum NoteType {
		NOTE,
		ERROR;
	}

	private static FontConfig defaultStyle;

	/**
	 * Oldest note first, because addMessage always appends with the current time.
	 */
	private final Array<NoteEntry> entries = new Array<>(true, 0, NoteEntry.class);
	private FontConfig style;

	private FontConfig resolveStyle() {
		return this.style != null ? this.style : MessageWidget.defaultStyle;
	}

	public static void setDefaultStyle(FontConfig defaultStyle) {
		MessageWidget.defaultStyle = defaultStyle;
	}

	@Override
	protected float computePrefHeight(float pw) {
		for (int n = this.entries.size - 1; n >= 0; n--) {
			this.entries.get(n).layout = null;
		}
		return 0;
	}

	@Override
	protected float computePrefWidth() {
		for (int n = this.entries.size - 1; n >= 0; n--) {
			this.entries.get(n).layout = null;
		}
		return 0;
	}

	@Override
	protected void drawBackground(SpriteBatch batch, ShapeRenderer shapes) {
		long currentTime = System.currentTimeMillis();
		// Notes live 1750 ms in total: 1.25 s fully opaque, then a 0.5 s fade.
		long expireTime = currentTime - 1750;
		// Timestamps rise with the index, so the loop stops at the first note that has not
		// expired.
		while (this.entries.size > 0) {
			NoteEntry e = this.entries.get(0);
			if (e.timestamp < expireTime) {
				this.entries.removeIndex(0);
			} else {
				break;
			}
		}
		FontConfig st = this.resolveStyle();
		float x = getCenterX();
		float y = getCenterY();
		st.font.getData().setScale(st.spacing);
		// Iterates from newest to oldest and raises y by each note's height, so older notes stack
		// upward.
		for (int i = this.entries.size - 1; i >= 0; i--) {
			NoteEntry e = this.entries.get(i);
			if (e.type == NoteType.NOTE) {
				MessageWidget.tempColor.r = 0.9f;
				MessageWidget.tempColor.g = 0.8f;
				MessageWidget.tempColor.b = 0.6f;
			} else {
				MessageWidget.tempColor.r = 1f;
				MessageWidget.tempColor.g = 0f;
				MessageWidget.tempColor.b = 0f;
			}
			if (e.layout == null) {
				e.layout = new GlyphLayout();
			}
			// Age in seconds. Example: at 1.5 s, alpha is (1.75 − 1.5) / 0.5 = 0.5; it reaches 0
			// at 1.75 s, just as the note expires.
			float progress = (currentTime - e.timestamp) / 1000f;
			if (progress < 1.25f) {
				MessageWidget.tempColor.a = 1.0f;
			} else {
				MessageWidget.tempColor.a = (1.75f - progress) / 0.5f;
			}
			// Text is laid out again every frame because the alpha changes while a note fades.
			e.layout.setText(st.font, e.text, MessageWidget.tempColor, 0, com.badlogic.gdx.utils.Align.left, false);
			st.font.draw(batch, e.layout, x - e.layout.width / 2, y + e.layout.height / 2);
			y += e.layout.height;
		}
	}
	
	public void addMessage(String text, NoteType type) {
		NoteEntry e = new NoteEntry();
		e.text = text;
		e.timestamp = System.currentTimeMillis();
		e.type = type;
		this.entries.add(e);
	}

	private class NoteEntry {
		public String text;
		public GlyphLayout layout;
		public long timestamp;
		public NoteType type;
	}

}
