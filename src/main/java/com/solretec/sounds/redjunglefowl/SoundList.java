/*
 * Holds the ordered clips for one category. The constructor fills the list, and AppClipAdapter
 * reads it by size and index.
 */
package com.solretec.sounds.redjunglefowl;

import java.util.ArrayList;
import java.util.List;

public class SoundList {
	protected List<AppClip> m_samples;

	public SoundList(int category)
	{
		m_samples = new ArrayList<AppClip>();
		// Only category 0 has clips; any other value leaves the list empty, so the grid shows no
		// buttons.
		if (category==0) {
			// Titles run "01" to "16" in order, but the resources do not match the titles one to
			// one; for example, "01" plays sound05.
			addClip(new AppClip("01", R.raw.sound05));
			addClip(new AppClip("02", R.raw.sound03));
			addClip(new AppClip("03", R.raw.sound02));
			addClip(new AppClip("04", R.raw.sound06));
			addClip(new AppClip("05", R.raw.sound01));
			addClip(new AppClip("06", R.raw.sound04));
			addClip(new AppClip("07", R.raw.sound07));
			addClip(new AppClip("08", R.raw.sound08));
			addClip(new AppClip("09", R.raw.sound09));
			addClip(new AppClip("10", R.raw.sound10));
			addClip(new AppClip("11", R.raw.sound11));
			addClip(new AppClip("12", R.raw.sound12));
			addClip(new AppClip("13", R.raw.sound13));
			addClip(new AppClip("14", R.raw.sound14));
			addClip(new AppClip("15", R.raw.sound15));
			addClip(new AppClip("16", R.raw.sound16));
		}

	}

	/**
	 * Returns the list field itself, so changes made through it alter this SoundList.
	 */
	public List<AppClip> getClips() { return m_samples; }

	public void addClip(AppClip ac) { m_samples.add(ac); }

	public int getSize() { return m_samples.size(); }

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1, which
	 * AppClipAdapter.getView catches.
	 */
	public AppClip get(int index) { return m_samples.get(index); }

}
