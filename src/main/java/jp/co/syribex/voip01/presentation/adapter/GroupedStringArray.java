/*
 * Splits a string array into runs of equal adjacent strings for SectionedArray. buildGroups walks
 * the array once and opens a new Group whenever the string changes, and each Group reports its run
 * length as its count.
 */
package jp.co.syribex.voip01.presentation.adapter;

import java.util.ArrayList;

import lb.library.SectionedArray;

/**
 * 文字列型のグループリスト用のアダプタ。
 */
public final class GroupedStringArray extends SectionedArray {

    /**
     * 配列を使用すする場合のコンストラクタ。
     * @param array 文字列配列
     */
    public GroupedStringArray(String[] array) {
        super(buildGroups(array));
    }

    /**
     * Groupリストを生成します。連続する同じ文字列を1つのGroupにまとめます。
     * @param array 文字列配列
     * @return Groupの配列
     */
    private static SectionedArray.Section[] buildGroups(String[] array) {
        // An empty array leaves this list empty, which gives zero sections.
        ArrayList<SectionedArray.Section> groups = new ArrayList<>();
        String lastName = "";
        ArrayList<String> items = null;
        for (String name:array) {
            // The items == null check forces a group for the first element whatever its value. For
            // example, {"A","A","B","A"} gives A(2), B(1), A(1), because equal strings that are
            // not adjacent stay in separate groups.
            if (items == null || !lastName.equals(name)) {
                items = new ArrayList<>();
                Group g = new Group(items);
                g.title = name;
                groups.add(g);
                lastName = name;
            }
            // The Group holds this same list, so each add raises that group's getCount.
            items.add(name);
        }
        // List → Array
        return groups.toArray(new SectionedArray.Section[0]);
    }

    /**
     * 同じ文字列をまとめたグループ。
     */
    public static final class Group extends SectionedArray.Section {

        private ArrayList<String> items;

        private Group(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }
    }
}
