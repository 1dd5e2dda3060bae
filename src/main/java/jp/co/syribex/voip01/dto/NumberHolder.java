package jp.co.syribex.voip01.dto;

import c.i.g;

import jp.co.syribex.voip01.VoIPDefine;
import kotlin.Metadata;

/**
 * 電話番号を保持しているDTOインターフェース
 */
@Metadata(bv = {1, 0, 2}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\b\u0010\b\u001a\u00020\u0003H\u0016R\u0018\u0010\u0002\u001a\u00020\u0003X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\t"}, d2 = {"Ljp/co/syribex/voip01/domain/dto/NumberHolder;", "", "number", "", "getNumber", "()Ljava/lang/String;", "setNumber", "(Ljava/lang/String;)V", "getDisplayNumber", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public interface NumberHolder {

    /**
     * @return 電話番号
     */
    String getNumber();

    /**
     * NumberHolderのデフォルト実装
     */
    @Metadata(bv = {1, 0, 2}, k = 3, mv = {1, 1, 9})
    final class NumberHolderDisplay {
        /**
         * 画面表示用の電話番号を返す。
         * 国番号(+81, +1)は0に置き換え、所定の桁数の番号には区切り文字を挿入する。
         */
        public static String getDisplayNumber(NumberHolder numberHolder) {
            if (numberHolder.getNumber().length() == 0) {
                return "";
            }
            if (g.a(numberHolder.getNumber(), "+81")) {
                return g.a(numberHolder.getNumber(), "+81", "0");
            }
            if (g.a(numberHolder.getNumber(), "+1")) {
                return g.a(numberHolder.getNumber(), "+1", "0");
            }
            if (numberHolder.getNumber().length() == VoIPDefine.INSTANCE.getLENGTH_SKYPHONE_NUMBER()) {
                StringBuilder sb = new StringBuilder();
                sb.append(numberHolder.getNumber());
                sb.insert(4, VoIPDefine.INSTANCE.getNUMBER_DELIMITER());
                String displayNumber = sb.toString();
                return displayNumber;
            }
            return numberHolder.getNumber();
        }
    }
}
