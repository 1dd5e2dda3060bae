/*
 * Holds name and kana parts; NameHolderDisplay joins them by language into a display name, a kana
 * and a sort key preferring kana.
 */
package jp.co.syribex.voip01.dto;

/**
 * 名前を保持しているDTOインターフェース
 */
public interface NameHolder {

    String getLastName();

    String getFirstName();

    String getLastKana();

    String getFirstKana();

    String getFullKana(String lang);

    String getSortKey(String lang);

    /**
     * NameHolderのデフォルト実装
     */
    final class NameHolderDisplay {
        /**
         * 表示用の氏名を返す。日本語("ja")は姓・名の順、それ以外は名・姓の順。
         */
        public static String getFullName(NameHolder nameHolder, String lang) {
            return join(nameHolder.getLastName(), nameHolder.getFirstName(), lang);
        }

        /**
         * 表示用の氏名カナを返す。並び順は getFullName と同じ。
         */
        public static String getFullKana(NameHolder nameHolder, String lang) {
            return join(nameHolder.getLastKana(), nameHolder.getFirstKana(), lang);
        }

        /**
         * 並べ替えのキーを返す。カナがあればカナ、なければ氏名。
         */
        public static String getSortKey(NameHolder nameHolder, String lang) {
            String kana = getFullKana(nameHolder, lang);
            // Empty kana parts join to a lone space that trim removes, so the length check sees 0
            // and the full name is used.
            return kana.length() > 0 ? kana : getFullName(nameHolder, lang);
        }

        private static String join(String last, String first, String lang) {
            // Example: last "Sato", first "Ken" gives "Sato Ken" for "ja" and "Ken Sato"
            // otherwise, null lang included; trim drops the space when a part is empty.
            String name = "ja".equals(lang) ? last + " " + first : first + " " + last;
            return name.trim();
        }
    }
}
