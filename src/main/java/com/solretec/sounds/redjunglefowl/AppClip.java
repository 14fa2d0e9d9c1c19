/*
 * Pairs a button title with the raw audio resource id it plays; both are set once in the
 * constructor and only read afterwards.
 */
package com.solretec.sounds.redjunglefowl;

public class AppClip
{
	private int m_resourceId;
	private String m_title;

	public AppClip(String title, int resourceId)
	{
		m_title = title;
		m_resourceId = resourceId;

	}

	public int getResourceId() { return m_resourceId; }

	public String getTitle() { return m_title; }

}
