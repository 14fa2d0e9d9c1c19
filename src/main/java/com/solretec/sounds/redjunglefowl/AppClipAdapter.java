/*
 * Adapts a SoundList to the grid. Each position becomes a freshly built square Button titled with
 * the clip's name. A tap on the button plays the clip, and a long press opens AppGrid's context
 * menu.
 */
package com.solretec.sounds.redjunglefowl;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

public class AppClipAdapter extends BaseAdapter
{
    /**
     * Source of the clips; the count and every position index come from it.
     */
    private SoundList m_soundboard;
    private AppGrid m_context;


    public AppClipAdapter(AppGrid context, SoundList soundboard)  {


        m_context = context;
        m_soundboard = soundboard;
    }

    @Override
    public int getCount()
    {
        return m_soundboard.getSize();

    }

    @Override
    public Object getItem(int position)
    {

        return m_soundboard.get(position);
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            // No point in recycling existing view due to context menu
            final AppClip clip = m_soundboard.get(position);

            if (clip != null)
            {
                Button button = new Button(m_context);

                // The layout size is 180 by 180 pixels, since AbsListView.LayoutParams takes pixel
                // sizes, while the text size of 25 set below is in scaled pixels.
                button.setLayoutParams(new AbsListView.LayoutParams(180, 180));
                button.setText(clip.getTitle());
                button.setTextColor(Color.parseColor("#272c37"));

                m_context.registerForContextMenu(button);
                // The tag carries the clip, so AppGrid can read it back from the long-pressed
                // button when a menu item is chosen.
                button.setTag(clip);
                button.setBackgroundResource(R.drawable.stateofbutton);
                button.setTextSize(25);
                button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Each tap goes through AppGrid.play, which stops whatever clip is looping
                        // before starting this one.
                        m_context.play(clip.getResourceId());

                    }
                });

                return button;

            }
        }
        catch (java.lang.IndexOutOfBoundsException ex)
        {
            // Reached when the position is outside the list; the method then returns null, as it
            // also does for a null clip.
            Log.e(getClass().getCanonicalName(), "No audio at position " + position);
        }
        return null;
    }


}
