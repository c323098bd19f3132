/*
 * Keeps an ordered list of fragments and shows one at a time in a container. A fragment is added
 * the first time it is shown and only hidden or shown after that, so its instance stays in the
 * FragmentManager between switches. Fragments must be registered with addFragment or addFragments
 * before switching. currentIndex tracks the visible one so the next switch can hide it.
 */
package com.pelvinia.sportpartner.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 封装切换显示Fragment的逻辑<br/>
 * 根据tag判断是否已有fragment，自动决定add还是show
 */
public class FragmentSwitcher {

  private FragmentManager fragmentManager;
  private int containerId;
  private List<Fragment> fragments;
  /**
   * -1 means nothing is shown yet, so the first switch hides nothing.
   */
  private int currentIndex = -1;

  public FragmentSwitcher(FragmentManager fragmentManager,
                          int containerId,
                          int initialSize) {
    this.fragmentManager = fragmentManager;
    this.containerId = containerId;
    this.fragments = new ArrayList<>(initialSize);
  }

  public void addFragment(Fragment fragment) {
    Objects.requireNonNull(fragment);
    // Fragment equality is identity, so this rejects only the same instance registered twice.
    if (fragments.contains(fragment)) {
      throw new IllegalArgumentException("fragment already added: " + fragment);
    }
    fragments.add(fragment);
  }

  public void addFragments(Fragment... fragments) {
    for (Fragment fragment : fragments) {
      addFragment(fragment);
    }
  }

  public void switchTo(int index) {
    showWithTransition(index, FragmentTransaction.TRANSIT_NONE);
  }

  public void showWithTransition(int index, int transition) {
    // Switching to the visible index does nothing. An index outside the list throws from
    // fragments.get before any transaction begins.
    if (index == currentIndex) {
      return;
    }
    Fragment newFragment = fragments.get(index);

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Only the add below sets a tag here, so a null tag marks a fragment this switcher has not yet
    // added.
    if (newFragment.getTag() == null) { // fragment尚未被添加
      transaction.add(containerId, newFragment, tagFor(index));
    } else { // fragment已经被添加
      transaction.show(newFragment);
    }

    // 隐藏当前显示的fragment
    if (currentIndex != -1) {
      transaction.hide(fragments.get(currentIndex));
    }

    // commit is asynchronous. Calling it after the host has saved its state makes FragmentManager
    // throw.
    transaction.setTransition(transition)
            .commit();

    currentIndex = index;
  }

  private static String tagFor(int index) {
    return "FragmentSwitcher-" + index;
  }
}
