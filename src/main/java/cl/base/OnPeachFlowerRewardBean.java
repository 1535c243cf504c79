package cl.base;

/**
 * Push onPeachFlowerReward, shown by PeachFlowerPopup.
 */
public class OnPeachFlowerRewardBean {
}
