package jp.co.syribex.voip01.dto;

import kotlin.Metadata;

/**
 * プロファイル情報のDTO
 */
@Metadata(bv = {1, 0, 2}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0012\u0018\u00002\u00020\u00012\u00020\u0002B\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0003B/\b\u0016\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0005\u0012\u0006\u0010\u0007\u001a\u00020\u0005\u0012\u0006\u0010\b\u001a\u00020\u0005\u0012\u0006\u0010\t\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\nR\u001a\u0010\t\u001a\u00020\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u0007\u001a\u00020\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000f\u0010\f\"\u0004\b\u0010\u0010\u000eR\u001a\u0010\b\u001a\u00020\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\f\"\u0004\b\u0012\u0010\u000eR\u001a\u0010\u0006\u001a\u00020\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\f\"\u0004\b\u0014\u0010\u000eR\u001a\u0010\u0004\u001a\u00020\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\f\"\u0004\b\u0016\u0010\u000e\u00a8\u0006\u0017"}, d2 = {"Ljp/co/syribex/voip01/domain/dto/ProfileDto;", "Ljp/co/syribex/voip01/domain/dto/NameHolder;", "Ljp/co/syribex/voip01/domain/dto/NumberHolder;", "()V", "number", "", "lastName", "firstName", "lastKana", "firstKana", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "getFirstKana", "()Ljava/lang/String;", "setFirstKana", "(Ljava/lang/String;)V", "getFirstName", "setFirstName", "getLastKana", "setLastKana", "getLastName", "setLastName", "getNumber", "setNumber", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public final class ProfileDto implements NameHolder, NumberHolder {

    /**
     * 電話番号
     */
    public String number = "";

    /**
     * 苗字
     */
    public String lastName = "";

    /**
     * 名前
     */
    public String firstName = "";

    /**
     * 苗字カナ
     */
    public String lastKana = "";

    /**
     * 名前カナ
     */
    public String firstKana = "";

    @Override
    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    @Override
    public final String getLastName() {
        return this.lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public final String getFirstName() {
        return this.firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public final String getLastKana() {
        return this.lastKana;
    }

    public final void setLastKana(String lastKana) {
        this.lastKana = lastKana;
    }

    @Override
    public final String getFirstKana() {
        return this.firstKana;
    }

    public final void setFirstKana(String firstKana) {
        this.firstKana = firstKana;
    }

    public ProfileDto() {
    }

    public ProfileDto(String number, String lastName, String firstName, String lastKana, String firstKana) {
        setNumber(number);
        setLastName(lastName);
        setFirstName(firstName);
        setLastKana(lastKana);
        setFirstKana(firstKana);
    }

    public final String getFullName(String lang) {
        return NameHolder.NameHolderDisplay.getFullName(this, lang);
    }

    @Override
    public final String getFullKana(String lang) {
        return NameHolder.NameHolderDisplay.getFullKana(this, lang);
    }

    @Override
    public final String getSortKey(String lang) {
        return NameHolder.NameHolderDisplay.getSortKey(this, lang);
    }
}
