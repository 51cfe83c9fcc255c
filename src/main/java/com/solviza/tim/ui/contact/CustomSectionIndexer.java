package com.solviza.tim.ui.contact;

import android.widget.SectionIndexer;

/** Sections of a sorted list, given each section's name and how many rows it holds. */
public class CustomSectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    public CustomSectionIndexer(String[] sections, int[] counts) {
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = counts[i] == 0 ? -1 : position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /** The first row of the section; -1 when the section is out of range or empty. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /** The section the row lies in; -1 when the row is out of range. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int section = -1;
        for (int i = 0; i < mPositions.length; i++) {
            if (mPositions[i] != -1 && mPositions[i] <= position) {
                section = i;
            }
        }
        return section;
    }
}
