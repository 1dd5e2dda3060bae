package jp.co.syribex.voip01.dto;

/**
 * プロファイル情報のDTO
 */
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
