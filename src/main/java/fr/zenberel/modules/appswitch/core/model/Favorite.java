/*
 * Records a favorite app by id, together with two subscription flags that decide whether a
 * subscription prompt is still due. Equality and hashing use only the id, so a set holds one
 * Favorite per id whatever its flags.
 */
package fr.zenberel.modules.appswitch.core.model;

import java.io.Serializable;
import java.util.Objects;

public class Favorite implements Serializable {

  private int id;
  private boolean subscriptionEnabled = false;
  private boolean alreadyAskForSubscription = false;


  public Favorite() {}

  public Favorite(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public boolean isSubscriptionEnabled() {
    return subscriptionEnabled;
  }

  public void setSubscriptionEnabled(boolean subscriptionEnabled) {
    this.subscriptionEnabled = subscriptionEnabled;
  }

  public void setAlreadyAskForSubscription(boolean alreadyAskForSubscription) {
    this.alreadyAskForSubscription = alreadyAskForSubscription;
  }

  public boolean isAlreadyAskForSubscription() {
    return alreadyAskForSubscription;
  }

  /**
   * True only when subscription is off and no prompt has been recorded yet; setting either flag to
   * true stops further prompts.
   */
  public boolean shouldAskForSubscription() {
    return !subscriptionEnabled && !alreadyAskForSubscription;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Favorite favorite = (Favorite) o;
    return id == favorite.id;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }
}
