package jp.co.syribex.voip01.dto;

import jp.co.syribex.voip01.VoIPDefine;

/**
 * 電話番号を保持しているDTOインターフェース
 */
public interface NumberHolder {

    /**
     * @return 電話番号
     */
    String getNumber();

    /**
     * NumberHolderのデフォルト実装
     */
    final class NumberHolderDisplay {
        /**
         * 画面表示用の電話番号を返す。
         * 国番号(+81, +1)は0に置き換え、所定の桁数の番号には区切り文字を挿入する。
         */
        public static String getDisplayNumber(NumberHolder numberHolder) {
            if (numberHolder.getNumber().length() == 0) {
                return "";
            }
            if (numberHolder.getNumber().startsWith("+81")) {
                return numberHolder.getNumber().replaceFirst("\\+81", "0");
            }
            if (numberHolder.getNumber().startsWith("+1")) {
                return numberHolder.getNumber().replaceFirst("\\+1", "0");
            }
            if (numberHolder.getNumber().length() == VoIPDefine.getLENGTH_SKYPHONE_NUMBER()) {
                StringBuilder sb = new StringBuilder();
                sb.append(numberHolder.getNumber());
                sb.insert(4, VoIPDefine.getNUMBER_DELIMITER());
                String displayNumber = sb.toString();
                return displayNumber;
            }
            return numberHolder.getNumber();
        }
    }
}
