package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One amount to buy: its type (1 flow in M, 2 SMS, 3 money per year, 4 record minutes), the
 * quantity (combo), the price (amount) and its text, whether it is selected and can be chosen.
 */
public class RechargeValueBean {

    private int type;
    private int combo;
    private int amount;
    private String showAmount;
    private boolean select;
    /**
     * Whether the item can be chosen; true until the screen rules it out.
     */
    private boolean click = true;

    public RechargeValueBean(int type, int combo, int amount, String showAmount, boolean select) {
        this.type = type;
        this.combo = combo;
        this.amount = amount;
        this.showAmount = showAmount;
        this.select = select;
    }

    public int getType() {
        return type;
    }

    public int getCombo() {
        return combo;
    }

    public int getAmount() {
        return amount;
    }

    public String getShowAmount() {
        return showAmount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
