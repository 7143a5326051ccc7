package com.renritec.smartpull;
// SKELETON: to be replaced
import androidx.fragment.app.Fragment;
public class ForceGaugeSummary extends Fragment {
}
