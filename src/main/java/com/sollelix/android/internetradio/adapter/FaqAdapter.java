/*
 * Builds an expandable list from two string arrays read from resources. Each question is a group,
 * and its answer, found at the same index in the second array, is that group's only child. Both
 * row kinds use the platform's one-line item layouts, whose root view is the TextView that gets
 * the text. Answer rows are not selectable.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sollelix.android.internetradio.R;

/**
 * The FAQ's questions as groups, each with its answer as the one child.
 */
public final class FaqAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final String[] questions;
    private final String[] answers;

    public FaqAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.questions = context.getResources().getStringArray(R.array.faq_questions);
        // answers is read by group index, so it needs at least as many entries as questions;
        // otherwise expanding a later group throws ArrayIndexOutOfBoundsException.
        this.answers = context.getResources().getStringArray(R.array.faq_answers);
    }

    @Override
    public int getGroupCount() {
        return questions.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one child, its answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The arrays never change after construction, so a position always names the same
        // question; that is why hasStableIds can return true.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below works because this platform layout's root is a TextView.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView)convertView).setText(questions[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // Same as for groups: this layout's root is the TextView cast below.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView)convertView).setText(answers[groupPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
